/*
 * Wires the fragment's view fields to the views of its layout and clears them again. bind looks up
 * each of the twelve ids in the source through the finder, which fails with the quoted field
 * description when a view is missing, then casts it to the field's type. unbind sets the same
 * twelve fields back to null, so the fragment holds no views after its layout is gone.
 */
package com.solrodor.ilip.student.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alex.siriwaveview.SiriWaveView;
import com.solrodor.ilip.student.R;
import com.stx.xhb.xbanner.XBanner;

public class LearnToSayQuestionFragment$$ViewBinder<T extends LearnToSayQuestionFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once the fragment's root view exists. Each pair of lines finds a view by id and assigns
   * it with a cast to the target field's type, so a layout view of the wrong class fails here
   * rather than at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.keepout_text_layout, "field 'keepout_text_layout'");
    target.keepout_text_layout = finder.castView(view, R.id.keepout_text_layout, "field 'keepout_text_layout'");
    view = finder.findRequiredView(source, R.id.question_tv, "field 'question_tv'");
    target.question_tv = finder.castView(view, R.id.question_tv, "field 'question_tv'");
    view = finder.findRequiredView(source, R.id.iv_bz_replay, "field 'iv_bz_replay'");
    target.iv_bz_replay = finder.castView(view, R.id.iv_bz_replay, "field 'iv_bz_replay'");
    view = finder.findRequiredView(source, R.id.iv_record, "field 'iv_record'");
    target.iv_record = finder.castView(view, R.id.iv_record, "field 'iv_record'");
    view = finder.findRequiredView(source, R.id.iv_replay, "field 'iv_replay'");
    target.iv_replay = finder.castView(view, R.id.iv_replay, "field 'iv_replay'");
    // The layout id voicLine feeds the field voiceLineView, so renaming either side must keep this
    // pairing.
    view = finder.findRequiredView(source, R.id.voicLine, "field 'voiceLineView'");
    target.voiceLineView = finder.castView(view, R.id.voicLine, "field 'voiceLineView'");
    view = finder.findRequiredView(source, R.id.audio_bottom_layout, "field 'audio_bottom_layout'");
    target.audio_bottom_layout = finder.castView(view, R.id.audio_bottom_layout, "field 'audio_bottom_layout'");
    view = finder.findRequiredView(source, R.id.voicline_layout, "field 'voicline_layout'");
    target.voicline_layout = finder.castView(view, R.id.voicline_layout, "field 'voicline_layout'");
    view = finder.findRequiredView(source, R.id.iv_result_status, "field 'ivResultStatus'");
    target.ivResultStatus = finder.castView(view, R.id.iv_result_status, "field 'ivResultStatus'");
    view = finder.findRequiredView(source, R.id.ly_result, "field 'lyResult'");
    target.lyResult = finder.castView(view, R.id.ly_result, "field 'lyResult'");
    view = finder.findRequiredView(source, R.id.xbanner, "field 'xbanner'");
    target.xbanner = finder.castView(view, R.id.xbanner, "field 'xbanner'");
    view = finder.findRequiredView(source, R.id.point_layout, "field 'point_layout'");
    target.point_layout = finder.castView(view, R.id.point_layout, "field 'point_layout'");
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView. Nulling every field lets
   * the destroyed view hierarchy be released while the fragment object itself lives on.
   */
  @Override public void unbind(T target) {
    target.keepout_text_layout = null;
    target.question_tv = null;
    target.iv_bz_replay = null;
    target.iv_record = null;
    target.iv_replay = null;
    target.voiceLineView = null;
    target.audio_bottom_layout = null;
    target.voicline_layout = null;
    target.ivResultStatus = null;
    target.lyResult = null;
    target.xbanner = null;
    target.point_layout = null;
  }
}
