/*
 * Gson binding for a JSON object holding a "candidates" array, kept as an ArrayList that is null
 * if the key is missing.
 */
package app.media.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageCandidates implements Serializable {

    @SerializedName("candidates")
    public ArrayList<ImageCandidate> candidates;

    public ArrayList<ImageCandidate> getCandidates() {
        return candidates;
    }

    public void setCandidates(ArrayList<ImageCandidate> candidates) {
        this.candidates = candidates;
    }
}
