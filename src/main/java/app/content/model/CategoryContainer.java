/*
 * Gson target for a JSON object whose "data" array becomes a list of entries, each with an id, an
 * icon string and a name.
 */
package app.content.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CategoryContainer {
    /**
     * The list starts empty rather than null.
     */
    @SerializedName("data")
    public List<CategoryEntry> data = new ArrayList<>();

    public class CategoryEntry{
        @SerializedName("id")
        public int  id;
        @SerializedName("category_icon")
        public String category_icon;
        @SerializedName("category_name")
        public String category_name;
    }
}
