package com.avoscloud.leanchatlib.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Keeps copies of message files (audio) on the device.
 */
public class LocalCacheUtils {

    /**
     * Downloads url to localPath on a worker thread, unless the file is already there. The file is
     * written under a temporary name and renamed when complete.
     */
    public static void downloadFileAsync(final String url, final String localPath) {
        if (new File(localPath).exists()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File tmp = new File(localPath + ".tmp");
                try {
                    InputStream in = new URL(url).openStream();
                    OutputStream out = new FileOutputStream(tmp);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    tmp.renameTo(new File(localPath));
                } catch (Exception e) {
                    e.printStackTrace();
                    tmp.delete();
                }
            }
        }).start();
    }
}
