// Stand-in for ExoPlayer 2.11's SimpleExoPlayer (a renderer, so it shows nothing): prepare opens the media
// source on a background thread and reports STATE_READY to the listeners on the main thread, or onPlayerError
// if the source cannot be opened and read. Play/pause, repeat mode, seek position, stop and release keep their
// state.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the media source on a background thread and reports the result on the main thread. Unlike
 * ExoPlayer, reading one byte goes straight to STATE_READY, with no STATE_BUFFERING before it and
 * no STATE_ENDED after it, and nothing plays. setPlayWhenReady, setRepeatMode and seekTo change
 * state silently here, where ExoPlayer would call its listeners.
 */
public class SimpleExoPlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int repeatMode;
    private int windowIndex;
    private long positionMs;
    private int playbackState = Player.STATE_IDLE;
    private int preparation;
    private boolean released;

    SimpleExoPlayer() {
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    public void prepare(final MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        // Only the latest prepare reports; an earlier one still opening is dropped.
        final int current = ++preparation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ExoPlaybackException error = null;
                try (InputStream in = mediaSource.open()) {
                    if (in.read() < 0) {
                        throw new EOFException("empty media: " + mediaSource);
                    }
                } catch (IOException | RuntimeException e) {
                    error = new ExoPlaybackException(e);
                }
                final ExoPlaybackException result = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        report(current, result);
                    }
                });
            }
        }).start();
    }

    private void report(int current, ExoPlaybackException error) {
        if (released || current != preparation) {
            return;
        }
        playbackState = error == null ? Player.STATE_READY : Player.STATE_IDLE;
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            if (error == null) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            } else {
                listener.onPlayerError(error);
            }
        }
    }

    public void stop() {
        preparation++;
        playbackState = Player.STATE_IDLE;
    }

    public void release() {
        stop();
        released = true;
        listeners.clear();
    }
}
