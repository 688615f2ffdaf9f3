package com.avoscloud.leanchatlib.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The bubble of an audio message: a tap plays the file at its path, a second tap stops it.
 */
public class PlayButton extends TextView implements View.OnClickListener {
    private String path;
    private MediaPlayer player;

    public PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /** Incoming messages sit on the left, so their bubble's text starts at the left. */
    public void setLeftSide(boolean leftSide) {
        setGravity(Gravity.CENTER_VERTICAL | (leftSide ? Gravity.LEFT : Gravity.RIGHT));
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        if (player != null) {
            stop();
            return;
        }
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    private void stop() {
        player.release();
        player = null;
    }
}
