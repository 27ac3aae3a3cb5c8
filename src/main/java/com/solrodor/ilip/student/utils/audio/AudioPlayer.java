/*
 * Plays one sound at a time through a MediaPlayer held in a static field and shared by every
 * caller of the lazily created singleton. The path variant toggles: with a non-empty path while
 * something is playing, it stops playback and shows the idle icon and an unchecked box. Otherwise
 * it resets the player, plays the source FileUtils.decryption returns, and shows the playing icon
 * with the box checked. On completion the player is released and nulled, so the next start builds
 * a new one, and the receiver is notified.
 */
package com.solrodor.ilip.student.utils.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.refreshreceiver.UpdateVedioReceiver;
import com.solrodor.ilip.student.utils.FileUtils;
import com.solrodor.ilip.student.utils.StringUtils;

public class AudioPlayer {
    private static AudioPlayer audioPlayer;
    private static MediaPlayer mMediaPlayer;
    /**
     * Set to true whenever playback is set up and never cleared in this class; a new instance made
     * after destroyMediaPlayer starts as false.
     */
    private boolean Mediaflag = false;

    public static AudioPlayer getInstance() {
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer();
        }
        return audioPlayer;
    }

    public void startPlay(Context context, final String path, final UpdateVedioReceiver updateVedioReceiver, final ImageView imageView, final CheckBox checkBox) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }

        try {
            // Any non-empty path stops the current playback, whether or not it is the one playing,
            // so a second tap acts as stop.
            if (!StringUtils.isEmpty(path) && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.bo_1);
                }
                if (checkBox != null) {
                    checkBox.setChecked(false);
                }
            } else {
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.bo_4);
                }
                if (checkBox != null) {
                    checkBox.setChecked(true);
                }
                Mediaflag = true;
                mMediaPlayer.stop();
                // reset returns the player to idle, so a new data source can be set even if the
                // player has played before.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(FileUtils.decryption(context, path));
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // stopPlay resets the icon and checkbox only while the player is set, so it
                        // runs before the release below.
                        // 停止播放
                        stopPlay(path, imageView, checkBox);
                        if (mMediaPlayer != null) {
                            mMediaPlayer.release();
                        }
                        // Nulled so the next startPlay creates a new player instead of using the
                        // released one.
                        mMediaPlayer = null;

                        if (updateVedioReceiver != null)
                            updateVedioReceiver.oncallback();

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows the same flow as the path variant, but for a content Uri, with no view updates and
     * no receiver callback.
     */
    public  void startPlay(final Context context, final Uri uri) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }

        try {
            if (!StringUtils.isEmpty(uri) && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();

            } else {

                Mediaflag = true;
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(context, uri);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.release();
                        }
                        mMediaPlayer = null;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates the views and stops playback only while a player exists; the player is not reset or
     * released here.
     */
    public void stopPlay(String path, ImageView imageView, CheckBox checkBox) {
        if (mMediaPlayer != null) {
            try {
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.bo_1);
                }
                if (checkBox != null) {
                    checkBox.setChecked(false);
                }
                mMediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public boolean getMediaflag() {
        return Mediaflag;
    }

    /**
     * Stops playback only if it is running, then drops both references, so getInstance builds a
     * new AudioPlayer next time.
     */
    public void destroyMediaPlayer() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        mMediaPlayer = null;
        audioPlayer = null;
    }
}
