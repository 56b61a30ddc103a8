/*
 * Holds an image's name, width and height as a Serializable value with plain getters and setters.
 */
package app.image;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public int ImgHeight;
    public String ImgName;
    public int ImgWidth;

    /**
     * Arguments come height first, then name, then width, which differs from the order the getters
     * are declared in.
     */
    public ImageInfo(int height, String name, int width) {
        this.ImgHeight = height;
        this.ImgName = name;
        this.ImgWidth = width;
    }

    public int getImgWidth() {
        return this.ImgWidth;
    }

    public void setImgWidth(int width) {
        this.ImgWidth = width;
    }

    public int getImgHeight() {
        return this.ImgHeight;
    }

    public void setImgHeight(int height) {
        this.ImgHeight = height;
    }

    public String getImgName() {
        return this.ImgName;
    }

    public void setImgName(String name) {
        this.ImgName = name;
    }
}
