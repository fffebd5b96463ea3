/*
 * Holds the copy's file path, which each ProcessActivity run overwrites.
 */
package zty.sdk.model;

/**
 * The picture that ProcessActivity prepared for sending.
 */
public class PictureInfo {
    private String picturePath;

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }
}
