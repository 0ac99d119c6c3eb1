/*
 * Fills a main-screen list row's holder with its avatar image and its name, count and brief texts,
 * looked up by id in the row view. reset nulls the same four fields.
 */
package com.torlavio.run.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braberio.kdapp.test.R;

public class CoterieMainActivity$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlavio.run.controller.CoterieMainActivity.ViewHolder target, Object source) {
    View view;
    // Each id is required, so an item layout missing one fails here with the field named. A view
    // of another type fails at the cast.
    view = finder.findRequiredView(source, R.id.avatar_item_coterie, "field 'mAvatarItemCoterie'");
    target.mAvatarItemCoterie = (ImageView) view;
    view = finder.findRequiredView(source, R.id.name_item_coterie, "field 'mNameItemCoterie'");
    target.mNameItemCoterie = (TextView) view;
    view = finder.findRequiredView(source, R.id.thumbup_item_coterie, "field 'mThumbupItemCoterie'");
    target.mThumbupItemCoterie = (TextView) view;
    view = finder.findRequiredView(source, R.id.brief_item_coterie, "field 'mBriefItemCoterie'");
    target.mBriefItemCoterie = (TextView) view;
  }

  /**
   * Mirrors inject field for field, so the two methods must change together.
   */
  public static void reset(com.torlavio.run.controller.CoterieMainActivity.ViewHolder target) {
    target.mAvatarItemCoterie = null;
    target.mNameItemCoterie = null;
    target.mThumbupItemCoterie = null;
    target.mBriefItemCoterie = null;
  }
}
