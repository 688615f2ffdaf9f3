/*
 * Each execute starts a new thread and returns at once; fields that doInBack sets are read by
 * onSucceed after the post to the main thread.
 */
package com.avoscloud.chat.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Runs doInBack on a worker thread, then onSucceed on the main thread; if doInBack throws, the
 * error's message is toasted instead.
 */
public abstract class SimpleNetTask {
    protected Context ctx;

    public SimpleNetTask(Context ctx) {
        this.ctx = ctx;
    }

    protected abstract void doInBack() throws Exception;

    protected abstract void onSucceed();

    public void execute() {
        // Bound to the main looper, not the caller's thread, so execute may be called from any
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    doInBack();
                    // Posted only when doInBack returns without throwing, so onSucceed and the
                    // toast never both run.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSucceed();
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
}
