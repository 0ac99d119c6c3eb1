/*
 * Fills and clears the four row views of a coterie list item held by a
 * CoterieMainFragment.ViewHolder. inject finds the avatar image and the name, count and brief text
 * views by id in the row view and casts each to its field type, and reset nulls the same four
 * fields. ViewHolder's constructor passes its row to ButterKnife.inject, which reaches this
 * inject.
 */
package com.torlavio.run.controller;

import android.view.View;

import butterknife.ButterKnife;

import com.braberio.kdapp.test.R;

public class CoterieMainFragment$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlavio.run.controller.CoterieMainFragment.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar_item_coterie, "field 'mAvatarItemCoterie'");
    target.mAvatarItemCoterie = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.name_item_coterie, "field 'mNameItemCoterie'");
    target.mNameItemCoterie = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.thumbup_item_coterie, "field 'mThumbupItemCoterie'");
    target.mThumbupItemCoterie = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.brief_item_coterie, "field 'mBriefItemCoterie'");
    target.mBriefItemCoterie = (android.widget.TextView) view;
  }

  public static void reset(com.torlavio.run.controller.CoterieMainFragment.ViewHolder target) {
    target.mAvatarItemCoterie = null;
    target.mNameItemCoterie = null;
    target.mThumbupItemCoterie = null;
    target.mBriefItemCoterie = null;
  }
}
