/*
 * Carries one queued picture's text, set through setImageurl.
 */
package zty.sdk.model;

/**
 * A picture waiting to be sent, as Base64 text.
 */
public class ImagePath {
    private String imageurl;

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}
