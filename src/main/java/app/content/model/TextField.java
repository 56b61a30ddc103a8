/*
 * Holds one text field as five Strings (label, replace key, text transform, type and value), each
 * with a plain getter and setter; nothing here parses or checks them.
 */
package app.content.model;

public class TextField{
    public String label;
    public String replace_key;
    public String text_transform;
    public String type;
    public String value;

    public String getLabel() {
        return label;
    }

    public String getReplace_key() {
        return replace_key;
    }

    public String getText_transform() {
        return text_transform;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setReplace_key(String replace_key) {
        this.replace_key = replace_key;
    }

    public void setText_transform(String text_transform) {
        this.text_transform = text_transform;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stores the given value as is, including null or empty text.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
