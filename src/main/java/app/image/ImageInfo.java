package app.image;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public int ImgHeight;
    public String ImgName;
    public int ImgWidth;

    /**
     * Argument order is height, name, width, so swapping the two ints silently transposes the
     * size.
     */
    public ImageInfo(int i, String str, int i2) {
        this.ImgHeight = i;
        this.ImgName = str;
        this.ImgWidth = i2;
    }

    public int getImgWidth() {
        return this.ImgWidth;
    }

    public void setImgWidth(int i) {
        this.ImgWidth = i;
    }

    public int getImgHeight() {
        return this.ImgHeight;
    }

    public void setImgHeight(int i) {
        this.ImgHeight = i;
    }

    public String getImgName() {
        return this.ImgName;
    }

    public void setImgName(String str) {
        this.ImgName = str;
    }
}
