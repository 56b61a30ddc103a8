package app.network;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the count calls; data is the updated item.
 */
public class CountResponse<T> {
    @SerializedName("status")
    public boolean status;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public T data;

    public T getData() {
        return data;
    }
}
