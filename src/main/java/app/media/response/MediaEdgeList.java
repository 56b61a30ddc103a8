package app.media.response;

import c.h.e.v.c_2;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps the edges list, which is null rather than empty when never set.
 */
public class MediaEdgeList implements Serializable {

    @c_2("edges")
    public List<MediaEdge> edges;

    public List<MediaEdge> getEdges() {
        return edges;
    }

    public void setEdges(List<MediaEdge> edges) {
        this.edges = edges;
    }
}
