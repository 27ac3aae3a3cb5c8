/*
 * Binds the fragment's layout views to the @Bind fields of ReadOutQuestionFragment and clears them
 * again. ButterKnife.bind in the fragment's onCreateView reaches bind, and ButterKnife.unbind in
 * onDestroyView reaches unbind. Both methods cover the same eighteen fields, so a field added to
 * one needs a matching line in the other.
 */
package com.solrodor.ilip.student.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;

public class ReadOutQuestionFragment$$ViewBinder<T extends ReadOutQuestionFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines finds one view by its id in the source and casts it to the field's declared
   * type. The quoted text names the field in ButterKnife's error message if the view is missing or
   * has the wrong type. findRequiredView fails at once when the id is absent, so a layout without
   * any of these ids cannot be bound at all.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.videoView, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.videoView, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.media_controller, "field 'mMediaController'");
    target.mMediaController = finder.castView(view, R.id.media_controller, "field 'mMediaController'");
    view = finder.findRequiredView(source, R.id.readout_type_iv, "field 'readout_type_iv'");
    target.readout_type_iv = finder.castView(view, R.id.readout_type_iv, "field 'readout_type_iv'");
    view = finder.findRequiredView(source, R.id.keepout_text_layout, "field 'keepout_text_layout'");
    target.keepout_text_layout = finder.castView(view, R.id.keepout_text_layout, "field 'keepout_text_layout'");
    view = finder.findRequiredView(source, R.id.video_layout, "field 'video_layout'");
    target.video_layout = finder.castView(view, R.id.video_layout, "field 'video_layout'");
    view = finder.findRequiredView(source, R.id.question_tv, "field 'question_tv'");
    target.question_tv = finder.castView(view, R.id.question_tv, "field 'question_tv'");
    view = finder.findRequiredView(source, R.id.question_tv_no_image, "field 'question_tv_no_image'");
    target.question_tv_no_image = finder.castView(view, R.id.question_tv_no_image, "field 'question_tv_no_image'");
    view = finder.findRequiredView(source, R.id.img_bg_layout, "field 'img_bg_layout'");
    target.img_bg_layout = finder.castView(view, R.id.img_bg_layout, "field 'img_bg_layout'");
    view = finder.findRequiredView(source, R.id.iv_bz_replay, "field 'iv_bz_replay'");
    target.iv_bz_replay = finder.castView(view, R.id.iv_bz_replay, "field 'iv_bz_replay'");
    view = finder.findRequiredView(source, R.id.iv_record, "field 'iv_record'");
    target.iv_record = finder.castView(view, R.id.iv_record, "field 'iv_record'");
    view = finder.findRequiredView(source, R.id.iv_replay, "field 'iv_replay'");
    target.iv_replay = finder.castView(view, R.id.iv_replay, "field 'iv_replay'");
    view = finder.findRequiredView(source, R.id.start_iv_video, "field 'start_iv_video'");
    target.start_iv_video = finder.castView(view, R.id.start_iv_video, "field 'start_iv_video'");
    view = finder.findRequiredView(source, R.id.voicLine, "field 'voiceLineView'");
    target.voiceLineView = finder.castView(view, R.id.voicLine, "field 'voiceLineView'");
    view = finder.findRequiredView(source, R.id.audio_bottom_layout, "field 'audio_bottom_layout'");
    target.audio_bottom_layout = finder.castView(view, R.id.audio_bottom_layout, "field 'audio_bottom_layout'");
    view = finder.findRequiredView(source, R.id.voicline_layout, "field 'voicline_layout'");
    target.voicline_layout = finder.castView(view, R.id.voicline_layout, "field 'voicline_layout'");
    view = finder.findRequiredView(source, R.id.riv_video_bg, "field 'rivVideoBg'");
    target.rivVideoBg = finder.castView(view, R.id.riv_video_bg, "field 'rivVideoBg'");
    view = finder.findRequiredView(source, R.id.iv_result_status, "field 'ivResultStatus'");
    target.ivResultStatus = finder.castView(view, R.id.iv_result_status, "field 'ivResultStatus'");
    view = finder.findRequiredView(source, R.id.ly_result, "field 'lyResult'");
    target.lyResult = finder.castView(view, R.id.ly_result, "field 'lyResult'");
  }

  /**
   * Nulls every bound field so the fragment holds no views after its view is destroyed. Delayed
   * runnables in the fragment check fields such as question_tv and lyResult for null for this
   * reason.
   */
  @Override public void unbind(T target) {
    target.mVideoView = null;
    target.mMediaController = null;
    target.readout_type_iv = null;
    target.keepout_text_layout = null;
    target.video_layout = null;
    target.question_tv = null;
    target.question_tv_no_image = null;
    target.img_bg_layout = null;
    target.iv_bz_replay = null;
    target.iv_record = null;
    target.iv_replay = null;
    target.start_iv_video = null;
    target.voiceLineView = null;
    target.audio_bottom_layout = null;
    target.voicline_layout = null;
    target.rivVideoBg = null;
    target.ivResultStatus = null;
    target.lyResult = null;
  }
}
