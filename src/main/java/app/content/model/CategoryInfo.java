/*
 * Plain holder for one category's id, icon string and name, with a getter and setter for each; the
 * field names keep the same snake_case keys used by the category entries in this package.
 */
package app.content.model;

public class CategoryInfo {

    public String  category_icon;
    public String category_name;
    public int id;

    public String getCategory_icon() {
        return category_icon;
    }

    public String getCategory_name() {
        return category_name;
    }

    public int getId() {
        return id;
    }

    public void setCategory_icon(String category_icon) {
        this.category_icon = category_icon;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setId(int id) {
        this.id = id;
    }
}
