package com.altenex.myfinances.common.loaders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at the given URL in the background and shows it in the image view; a failed
 * download leaves the view as it was.
 */
public class LoadProfileImage extends AsyncTask<String, Void, Bitmap> {

    /**
     * onPostExecute runs on the UI thread, so setting the bitmap there is allowed.
     */
    private final ImageView imageView;

    public LoadProfileImage(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first URL is read. The stream is closed even when decoding fails.
        try (InputStream in = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e("LoadProfileImage", "Cannot load profile image", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // decodeStream yields null for data that is not an image, which also leaves the view
        // unchanged.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
