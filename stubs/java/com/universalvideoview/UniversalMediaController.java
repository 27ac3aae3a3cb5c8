package com.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the UniversalVideoView library's media controller (com.universalvideoview): a top bar with a
 * back button (calls the listener's backClick) and the title, and a play/pause button in the middle that drives
 * the UniversalVideoView it is set on.
 */
public class UniversalMediaController extends FrameLayout {

    private UniversalVideoView videoView;
    private UniversalMediaControllerListener backListener;
    private final TextView titleView;
    private final TextView playButton;

    /**
     * Unlike the library's controller, which also has a seek bar with current and total time, this
     * one builds only the back button, the title and the play/pause button in code, so position
     * can be changed only through UniversalVideoView.seekTo.
     */
    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout topBar = new LinearLayout(context);
        topBar.setBackgroundColor(0x88000000);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = button("返回", pad);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.backClick();
                }
            }
        });
        topBar.addView(back);
        titleView = button("", pad);
        topBar.addView(titleView);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        playButton = button("播放", pad);
        playButton.setBackgroundColor(0x88000000);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private TextView button(String text, int pad) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    void setMediaPlayer(UniversalVideoView videoView) {
        this.videoView = videoView;
        updatePausePlay();
    }

    void updatePausePlay() {
        playButton.setText(videoView.isPlaying() ? "暂停" : "播放");
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnBackClickLitener(UniversalMediaControllerListener listener) {
        this.backListener = listener;
    }
}
