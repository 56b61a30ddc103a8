package app.media.response;

import c.h.e.v.c_2;

import java.io.Serializable;

/**
 * Top of the chain graphql, then shortcode_media. Either level may be null.
 */
public class GraphqlWrapper implements Serializable {

    @c_2("graphql")
    public ShortcodeWrapper graphql;

    public ShortcodeWrapper getGraphql() {
        return graphql;
    }

    public void setGraphql(ShortcodeWrapper graphql) {
        this.graphql = graphql;
    }
}
