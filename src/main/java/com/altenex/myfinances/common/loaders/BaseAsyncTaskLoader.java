/*
 * Base for background loaders that report text messages and integer progress to an optional
 * Handler, and that carry a cancel flag and an argument bundle. Subclasses call publishMessage or
 * publishProgress while working. The Handler gets Messages whose what is MSGCODE_MESSAGE or
 * MSGCODE_PROGRESS, and the static getters read them on the receiving side.
 */
package com.altenex.myfinances.common.loaders;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.loader.content.AsyncTaskLoader;

public abstract class BaseAsyncTaskLoader<T> extends AsyncTaskLoader<T> {

    public static final int MSGCODE_MESSAGE = 2;
    public static final int MSGCODE_PROGRESS = 1;

    /**
     * Null until setHandler is called; while it is null, publish calls are dropped.
     */
    private Handler handler;

    protected void setHandler(Handler handler) {
        this.handler = handler;
    }

    public static int getProgressValue(Message message) {
        return message.arg1;
    }

    /**
     * Returns null when the Message has no "message" key, as with a progress Message.
     */
    public static String getMessageValue(Message message) {
        Bundle bundle = message.getData();

        if (bundle.containsKey("message")) {
            return bundle.getString("message");
        }

        return null;
    }

    /**
     * Only stored here; whether work stops depends on subclasses reading isCanselled.
     */
    private boolean canseled;

    /**
     * Initialize new instance of basic async task loader with required abstract behaviors.
     * @param context - the context to be used as the calling activity.
     */
    public BaseAsyncTaskLoader(Context context) {
        super(context);
        this.canseled = false;
    }


    public abstract Bundle getArguments();

    public abstract void setArguments(Bundle arguments);

    protected void publishMessage(String message) {
        if (handler != null) {
            Bundle data = new Bundle();
            data.putString("message", message);
            Message msg = new Message();
            msg.setData(data);
            msg.what = MSGCODE_MESSAGE;

            handler.sendMessage(msg);
        }
    }

    protected void publishProgress(int progress) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = MSGCODE_PROGRESS;
            // Progress travels in arg1, which getProgressValue reads back.
            msg.arg1 = progress;

            handler.sendMessage(msg);
        }
    }

    public void setCanseled(boolean canseled)
    {
        this.canseled = canseled;
    }

    public boolean isCanselled() {
        return this.canseled;
    }
}
