/*
 * Holds one audio entry's name, path, album name, artwork Uri and duration as public fields, set
 * together through the constructor and then read or changed through accessors.
 */
package app.content.model;

import android.net.Uri;

public class AudioItem {

    public String audioName;
    public String audioPath;
    public String albumName;
    public Uri image;
    public int duration;

    /**
     * Arguments come in the order name, path, duration, image, album, which differs from the field
     * order; swapping two of the three String arguments still compiles without complaint.
     */
    public AudioItem(String audioName, String audioPath, int duration, Uri image, String albumName) {

        this.audioName = audioName;
        this.audioPath = audioPath;
        this.duration = duration;
        this.image = image;
        this.albumName = albumName;

    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAudioName() {
        return audioName;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public int getDuration() {
        return duration;
    }

    public Uri getImage() {
        return image;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setImage(Uri image) {
        this.image = image;
    }
}
