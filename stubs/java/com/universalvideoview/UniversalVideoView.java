package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Stand-in for the UniversalVideoView library (com.universalvideoview): plays a local file or http URL with
 * android.media.MediaPlayer onto this SurfaceView. start() and seekTo() made before the player is prepared are
 * carried out once it is. A tap shows or hides the media controller while the controller is enabled.
 */
public class UniversalVideoView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "UniversalVideoView";

    private MediaPlayer player;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int seekWhenPrepared;
    private SurfaceHolder surfaceHolder;
    private UniversalMediaController controller;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private VideoViewCallback videoViewCallback;

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setMediaController(UniversalMediaController controller) {
        this.controller = controller;
        controller.setMediaPlayer(this);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.videoViewCallback = callback;
    }

    /**
     * Fullscreen makes the view fill its parent (the only caller never leaves fullscreen).
     */
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }
        if (videoViewCallback != null) {
            videoViewCallback.onScaleChange(fullscreen);
        }
    }

    /**
     * Opens the path in a new player (the previous one is released); playback begins on start().
     */
    public void setVideoPath(String path) {
        release();
        seekWhenPrepared = 0;
        startWhenPrepared = false;
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (seekWhenPrepared > 0) {
                    mp.seekTo(seekWhenPrepared);
                }
                if (startWhenPrepared) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startWhenPrepared = false;
                updateController();
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (videoViewCallback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    videoViewCallback.onBufferingStart(mp);
                } else if (videoViewCallback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    videoViewCallback.onBufferingEnd(mp);
                }
                return false;
            }
        });
        try {
            player.setDataSource(path);
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            // A path that cannot be opened is only logged, and this stub offers no error listener,
            // unlike the library's view, which, like Android's VideoView, reports the failure to
            // the error listener the caller has set.
            Log.w(TAG, "Unable to open " + path, e);
            release();
        }
    }

    public void start() {
        startWhenPrepared = true;
        if (prepared) {
            player.start();
            if (videoViewCallback != null) {
                videoViewCallback.onStart(player);
            }
        }
        updateController();
    }

    public void pause() {
        startWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
            if (videoViewCallback != null) {
                videoViewCallback.onPause(player);
            }
        }
        updateController();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        } else {
            seekWhenPrepared = msec;
        }
    }

    private void updateController() {
        if (controller != null) {
            controller.updatePausePlay();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && controller != null && controller.isEnabled()) {
            controller.setVisibility(controller.getVisibility() == VISIBLE ? GONE : VISIBLE);
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }
}
