/*
 * Gson target for a JSON object whose one "graphql" key holds a shortcode wrapper; the field stays
 * null when that key is absent.
 */
package app.media.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GraphqlWrapper implements Serializable {

    @SerializedName("graphql")
    public ShortcodeWrapper graphql;

    public ShortcodeWrapper getGraphql() {
        return graphql;
    }

    public void setGraphql(ShortcodeWrapper graphql) {
        this.graphql = graphql;
    }
}
