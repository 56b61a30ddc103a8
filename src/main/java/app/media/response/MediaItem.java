package app.media.response;

/**
 * One file queued for download: its URL, the file name it is saved under and "photo" or "video".
 */
public class MediaItem {
    public String path;
    public String name;
    public String type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
