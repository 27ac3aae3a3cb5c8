/*
 * Connects a favorite-news row holder to its layout: bind looks up each of seven ids in the source
 * view and stores the cast view in the matching holder field, and unbind clears those same fields.
 */
package com.solrodor.ilip.student.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class NewsFavoriteListAdapter$ViewHolder$$ViewBinder<T extends NewsFavoriteListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the field when an id is absent, and castView
   * converts the view to the field's declared type, so any layout change must keep these ids and
   * view types.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.news_iv, "field 'newsIv'");
    target.newsIv = finder.castView(view, R.id.news_iv, "field 'newsIv'");
    view = finder.findRequiredView(source, R.id.news_title_tv, "field 'newsTitleTv'");
    target.newsTitleTv = finder.castView(view, R.id.news_title_tv, "field 'newsTitleTv'");
    view = finder.findRequiredView(source, R.id.news_content_tv, "field 'newsContentTv'");
    target.newsContentTv = finder.castView(view, R.id.news_content_tv, "field 'newsContentTv'");
    view = finder.findRequiredView(source, R.id.state_iv, "field 'stateIv'");
    target.stateIv = finder.castView(view, R.id.state_iv, "field 'stateIv'");
    view = finder.findRequiredView(source, R.id.front, "field 'front'");
    target.front = finder.castView(view, R.id.front, "field 'front'");
  }

  /**
   * Nulls all seven fields so the holder no longer keeps references to the row's views.
   */
  @Override public void unbind(T target) {
    target.delete = null;
    target.back = null;
    target.newsIv = null;
    target.newsTitleTv = null;
    target.newsContentTv = null;
    target.stateIv = null;
    target.front = null;
  }
}
