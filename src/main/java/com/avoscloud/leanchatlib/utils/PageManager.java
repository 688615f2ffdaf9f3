package com.avoscloud.leanchatlib.utils;

import android.content.Context;

import com.torletor.vgo.client.AppContext;

/**
 * Gives the chat code and the services the application's context.
 */
public class PageManager {
    private static PageManager instance;

    public static synchronized PageManager getInstance() {
        if (instance == null) {
            instance = new PageManager();
        }
        return instance;
    }

    public Context getApplicationContext() {
        return AppContext.getInstance();
    }
}
