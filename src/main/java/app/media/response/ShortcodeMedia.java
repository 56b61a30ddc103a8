package app.media.response;

import com.google.gson.annotations.SerializedName;

/**
 * The post itself: one media item, and for a carousel its children under edge_sidecar_to_children
 * (null for a single photo or video).
 */
public class ShortcodeMedia extends MediaNode {

    @SerializedName("edge_sidecar_to_children")
    public MediaEdgeList edge_sidecar_to_children;

    public MediaEdgeList getEdge_sidecar_to_children() {
        return edge_sidecar_to_children;
    }

    public void setEdge_sidecar_to_children(MediaEdgeList edge_sidecar_to_children) {
        this.edge_sidecar_to_children = edge_sidecar_to_children;
    }
}
