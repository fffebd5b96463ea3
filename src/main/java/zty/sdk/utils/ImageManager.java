/*
 * Posts pictures over HTTP as URL-encoded forms to the address in uploadUrl. The calling thread
 * blocks until the whole reply is read. uploadUrl is not final, and NewsCenterFragTest points it
 * at a local server.
 */
package zty.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends pictures to the customer-service server.
 */
public class ImageManager {
    /** The customer-service server's upload address. */
    public static String uploadUrl = "https://game.gamehub.example/mStandAloneWeb/upload";

    /**
     * Posts the Base64 picture and the page's element id as a form ("image", "id") and returns the
     * reply's text, or null when the request fails.
     */
    public static String setNewsImgByStr(String picture, String id) {
        try {
            // String.valueOf turns a null id into "null" before encoding. Both fields are UTF-8
            // percent-encoded, so Base64's + and / survive the form.
            byte[] form = ("id=" + URLEncoder.encode(String.valueOf(id), "UTF-8") + "&image="
                    + URLEncoder.encode(picture, "UTF-8")).getBytes("UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form);
            out.close();
            // Any status outside 200–299 gives null, the same as a network failure.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            // Every failure, including a 10 s connect or 30 s read timeout, is logged and turns
            // into null.
            Util_G.debug("图片上传失败: " + e);
            return null;
        }
    }
}
