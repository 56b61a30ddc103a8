// Stand-in for ExoPlayer 2.11's PlayerView: a plain FrameLayout that holds its player (the stand-in player
// renders nothing into it).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ext.platform.media.player.SimplePlayer;

public class PlayerView extends FrameLayout {

    private SimplePlayer player;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(SimplePlayer player) {
        this.player = player;
    }

    public SimplePlayer getPlayer() {
        return player;
    }
}
