/*
 * Wraps a single media node under a "node" key, one element of an edges list.
 */
package app.media.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MediaEdge implements Serializable {

    @SerializedName("node")
    public MediaNode node;

    public MediaNode getNode() {
        return node;
    }

    public void setNode(MediaNode node) {
        this.node = node;
    }
}
