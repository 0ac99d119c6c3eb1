/*
 * Fills a coterie row holder's four fields (the avatar image, and the name, count and brief texts)
 * by looking each id up in the row view and casting it to the field's type. reset sets the same
 * four fields to null.
 */
package com.torlavio.run.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braberio.kdapp.test.R;

public class CoterieListFragment$CoterieListHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlavio.run.controller.CoterieListFragment.CoterieListHolder target, Object source) {
    View view;
    // Every lookup is required, so a row layout lacking any of these ids fails at once, naming the
    // field. A view of another type fails at the cast.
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
   * Clears exactly the fields inject sets, so a field added to one method must also be added to
   * the other.
   */
  public static void reset(com.torlavio.run.controller.CoterieListFragment.CoterieListHolder target) {
    target.mAvatarItemCoterie = null;
    target.mNameItemCoterie = null;
    target.mThumbupItemCoterie = null;
    target.mBriefItemCoterie = null;
  }
}
