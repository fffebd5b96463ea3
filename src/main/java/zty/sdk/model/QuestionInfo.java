/*
 * A plain holder for the server's ret field, read and written by getter and setter.
 */
package zty.sdk.model;

/**
 * The customer-service server's reply to an upload: ret is "true" when it was taken.
 */
public class QuestionInfo {
    private String ret;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }
}
