/*
 * Fills one search-result row's holder. inject finds the avatar image and the three text views
 * under the row view and assigns them to the holder's fields. reset sets the same four fields back
 * to null. This injector binds no click handlers.
 */
package com.torlavio.run.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braberio.kdapp.test.R;

public class SearchActivity$ViewHolder$$ViewInjector {
  /**
   * The source is the inflated row view, supplied when the holder's constructor calls
   * ButterKnife.inject.
   */
  public static void inject(ButterKnife.Finder finder, final com.torlavio.run.controller.SearchActivity.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar_item_coterie, "field 'mAvatarItemCoterie'");
    target.mAvatarItemCoterie = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.name_item_coterie, "field 'mNameItemCoterie'");
    target.mNameItemCoterie = (android.widget.TextView) view;
    // The thumb-up view is a TextView; the adapter writes the coterie's contextNum into it as
    // text.
    view = finder.findRequiredView(source, R.id.thumbup_item_coterie, "field 'mThumbupItemCoterie'");
    target.mThumbupItemCoterie = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.brief_item_coterie, "field 'mBriefItemCoterie'");
    target.mBriefItemCoterie = (android.widget.TextView) view;
  }

  public static void reset(com.torlavio.run.controller.SearchActivity.ViewHolder target) {
    target.mAvatarItemCoterie = null;
    target.mNameItemCoterie = null;
    target.mThumbupItemCoterie = null;
    target.mBriefItemCoterie = null;
  }
}
