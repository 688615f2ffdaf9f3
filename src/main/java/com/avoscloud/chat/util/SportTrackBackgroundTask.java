/*
 * Runs subclass work off the main thread through AsyncTask, and delivers the result only if a
 * weakly held holder passes canContinue. doInBackground calls onRun and turns any exception into a
 * null result. onPostExecute then asks canContinue and, if it passes, calls onResult on the main
 * thread. The no-argument constructor leaves weakHolder null, so a task built that way never
 * reaches onResult.
 */
package com.avoscloud.chat.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

public abstract class SportTrackBackgroundTask<T> extends AsyncTask<Void, Integer, T> {
    private WeakReference<Object> weakHolder;

    public SportTrackBackgroundTask(Object holder) {
        weakHolder = new WeakReference<Object>(holder);
    }

    public SportTrackBackgroundTask() {
    }

    @Override
    protected final T doInBackground(Void... params) {
        T result = null;
        try {
            // If onRun throws, the stack trace is printed and result stays null, so onResult later
            // receives null.
            result = onRun();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    protected abstract T onRun();

    @SuppressLint("NewApi")
    private boolean canContinue() {
        if (weakHolder == null)
            return false;
        // A holder that has been collected yields null here, fails every instanceof check and
        // falls through to true. A holder that is neither an Activity nor a support Fragment also
        // passes.
        Object holder = weakHolder.get();
        if (holder instanceof Activity) {
            if (null == holder)
                return false;
            return !((Activity) holder).isFinishing();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                    && holder instanceof Fragment) {
                if (null == holder ||
                        ((Fragment) holder).isRemoving())
                    return false;
            } else if (holder instanceof Fragment) {
                if (null == holder
                        || ((Fragment) holder).isRemoving())
                    return false;
            }
            return true;
        }
    }

    @Override
    protected void onPostExecute(T t) {
        if (canContinue())
            onResult(t);
    }

    protected abstract void onResult(T object);

    public void start() {
        this.execute();
    }
}
