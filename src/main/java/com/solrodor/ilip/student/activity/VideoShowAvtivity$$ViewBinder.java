/*
 * Binds five views of the video screen's layout onto the activity's fields, and clears them again.
 * bind looks up each id through the Finder as a required view, casts it to the field's type and
 * assigns it to the target. unbind nulls the same five fields. The target's fields are only usable
 * after bind has run.
 */
package com.solrodor.ilip.student.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

public class VideoShowAvtivity$$ViewBinder<T extends VideoShowAvtivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted field
    // name goes into that error.
    view = finder.findRequiredView(source, R.id.videoView, "field 'mVideoView'");
    target.mVideoView = (UniversalVideoView) finder.castView(view, R.id.videoView, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.media_controller, "field 'mMediaController'");
    target.mMediaController = (UniversalMediaController) finder.castView(view, R.id.media_controller, "field 'mMediaController'");
    view = finder.findRequiredView(source, R.id.iv_mp3_bg, "field 'ivMp3Bg'");
    target.ivMp3Bg = (ImageView) finder.castView(view, R.id.iv_mp3_bg, "field 'ivMp3Bg'");
    view = finder.findRequiredView(source, R.id.rl_mp3_cover, "field 'rlMp3Cover'");
    target.rlMp3Cover = (RelativeLayout) finder.castView(view, R.id.rl_mp3_cover, "field 'rlMp3Cover'");
    view = finder.findRequiredView(source, R.id.wv_mp3_content, "field 'wvMp3Content'");
    target.wvMp3Content = (WebView) finder.castView(view, R.id.wv_mp3_content, "field 'wvMp3Content'");
  }

  /**
   * Nulls exactly the fields that bind set, so the target stops holding those views.
   */
  @Override public void unbind(T target) {
    target.mVideoView = null;
    target.mMediaController = null;
    target.ivMp3Bg = null;
    target.rlMp3Cover = null;
    target.wvMp3Content = null;
  }
}
