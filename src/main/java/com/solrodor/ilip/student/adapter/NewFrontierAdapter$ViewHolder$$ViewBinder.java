/*
 * Binds the four view fields of a NewFrontierAdapter.ViewHolder from a news row, and clears them
 * on unbind; ButterKnife.bind in the holder's constructor reaches this class. findRequiredView
 * fails with the quoted field name when an id is missing from the layout. castView gives each view
 * the field's type, including RoundedImageView for the cover.
 */
package com.solrodor.ilip.student.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.view.RoundedImageView;

public class NewFrontierAdapter$ViewHolder$$ViewBinder<T extends NewFrontierAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.news_iv, "field 'newsIv'");
        target.newsIv = finder.castView(view, R.id.news_iv, "field 'newsIv'");
        view = finder.findRequiredView(source, R.id.news_title_tv, "field 'newsTitleTv'");
        target.newsTitleTv = finder.castView(view, R.id.news_title_tv, "field 'newsTitleTv'");
        view = finder.findRequiredView(source, R.id.news_content_tv, "field 'newsContentTv'");
        target.newsContentTv = finder.castView(view, R.id.news_content_tv, "field 'newsContentTv'");
        view = finder.findRequiredView(source, R.id.state_iv, "field 'stateIv'");
        target.stateIv = finder.castView(view, R.id.state_iv, "field 'stateIv'");
    }

    /**
     * Nulling the fields releases the holder's references to the row's views.
     */
    @Override public void unbind(T target) {
        target.newsIv = null;
        target.newsTitleTv = null;
        target.newsContentTv = null;
        target.stateIv = null;
    }
}
