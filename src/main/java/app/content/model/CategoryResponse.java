/*
 * Models a category list response: a status flag and a message wrap a list of Category records,
 * each with an id, icon, name, position, type and selected flag. Every field is public, so callers
 * can bypass the accessors.
 */
package app.content.model;

import java.util.ArrayList;

public class CategoryResponse {

    public boolean status;
    public String message;
    public ArrayList<Category> data;

    /**
     * Returns the list itself, not a copy, so edits made through it change this response; returns
     * null when data was never set.
     */
    public ArrayList<Category> getDatas() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    public static class Category{
        public String  category_icon;
        public String category_name;
        /**
         * Position is a String, so parse it before sorting or comparing numerically.
         */
        public String category_pos;
        public int id;
        public String category_type;
        /**
         * Defaults to false until setSelected changes it; each Category keeps its own flag.
         */
        public boolean selected;

        public String getCategory_icon() {
            return category_icon;
        }

        public String getCategory_name() {
            return category_name;
        }

        public String getCategory_pos() {
            return category_pos;
        }

        public int getId() {
            return id;
        }

        public String getCategory_type() {
            return category_type;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setCategory_icon(String category_icon) {
            this.category_icon = category_icon;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public void setCategory_pos(String category_pos) {
            this.category_pos = category_pos;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setCategory_type(String category_type) {
            this.category_type = category_type;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
