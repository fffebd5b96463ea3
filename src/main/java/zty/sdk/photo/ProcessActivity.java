/*
 * Runs without a layout: onCreate does all the work and finishes at once, so the caller gets only
 * a result code. prepare reads the picture's size first, picks a power-of-two sample size, then
 * decodes, compresses and records the copy.
 */
package zty.sdk.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import zty.sdk.game.GameSDK;

/**
 * Prepares the picture at the intent's "path" for sending: a copy at most MAX_SIDE pixels on its
 * longer side goes to the app's cache, and its path to GameSDK's info. Finishes with RESULT_OK,
 * or RESULT_CANCELED when the path is not a picture.
 */
public class ProcessActivity extends Activity {
    private static final int MAX_SIDE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(prepare(getIntent().getStringExtra("path")) ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    private boolean prepare(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass reads width and height without allocating pixels. A file that is
        // not a picture leaves them not positive.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        options.inSampleSize = 1;
        // Doubles until the longer side divided by the sample is at most MAX_SIDE. For 3000x2000
        // it tries 1, 2 and 4, and 3000/4 = 750 ends the loop, giving 750x500.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return false;
        }
        // Always the same file name, so each call overwrites the previous copy.
        File copy = new File(getCacheDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(copy)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
        GameSDK.getOkInstance().info.setPicturePath(copy.getPath());
        return true;
    }
}
