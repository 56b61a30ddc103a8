/*
 * Gson sets status and message from the same-named keys; an absent status reads as false and an
 * absent message as null.
 */
package app.network;

import com.google.gson.annotations.SerializedName;

/**
 * Body of StatusApi.sendfeedback.
 */
public class FeedbackResponse {
    @SerializedName("status")
    public boolean status;
    @SerializedName("message")
    public String message;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
