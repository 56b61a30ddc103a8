/*
 * Maps a JSON "edges" array to a list of MediaEdge, each wrapping one media node.
 */
package app.media.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MediaEdgeList implements Serializable {

    @SerializedName("edges")
    public List<MediaEdge> edges;

    public List<MediaEdge> getEdges() {
        return edges;
    }

    public void setEdges(List<MediaEdge> edges) {
        this.edges = edges;
    }
}
