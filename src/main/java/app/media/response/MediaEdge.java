package app.media.response;

import c.h.e.v.c_2;

import java.io.Serializable;

/**
 * Wraps a single MediaNode. node stays null until set.
 */
public class MediaEdge implements Serializable {

    @c_2("node")
    public MediaNode node;

    public MediaNode getNode() {
        return node;
    }

    public void setNode(MediaNode node) {
        this.node = node;
    }
}
