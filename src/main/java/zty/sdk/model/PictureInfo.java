package zty.sdk.model;

/**
 * The picture that ProcessActivity prepared for sending.
 */
public class PictureInfo {
    private String pricePath;

    public String getPricePath() {
        return pricePath;
    }

    public void setPricePath(String pricePath) {
        this.pricePath = pricePath;
    }
}
