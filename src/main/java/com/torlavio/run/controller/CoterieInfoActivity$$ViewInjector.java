/*
 * Binds CoterieInfoActivity's view fields and click handlers. inject looks up each required id in
 * source through the finder, casts the view into the matching field, and for four of them also
 * installs a click listener that forwards the clicked view to an activity method. reset nulls
 * every field again so the activity stops holding the views. inject must run after the layout is
 * set, since a required id that cannot be found makes the finder throw instead of returning null.
 */
package com.torlavio.run.controller;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braberio.kdapp.test.R;

@SuppressWarnings("unchecked")
public class CoterieInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlavio.run.controller.CoterieInfoActivity target, Object source) {
    // Reused for each view that needs both a field and a listener, so the listener goes on the
    // same instance stored in the field.
    View view;
    // The description string only names the field and method in the error raised when the id is
    // missing.
    view = finder.findRequiredView(source, R.id.text_back, "field 'mBackText' and method 'goBack'");
    target.mBackText = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.goBack(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.text_modify, "field 'mModifyText' and method 'modifyCoterie'");
    target.mModifyText = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.modifyCoterie(p0);
        }
      });
    // Field-only bindings are cast directly from the lookup and get no listener.
    target.mCoterieAvaterImage = (ImageView) finder.findRequiredView(source, R.id.avatar_item_coterie, "field 'mCoterieAvaterImage'");
    target.mCoterieNameText = (TextView) finder.findRequiredView(source, R.id.name_item_coterie, "field 'mCoterieNameText'");
    target.mCoterieBriefText = (TextView) finder.findRequiredView(source, R.id.brief_item_coterie, "field 'mCoterieBriefText'");
    view = finder.findRequiredView(source, R.id.button_thumbup_coterie, "field 'mThumbupCoterieButton' and method 'focusCoterie'");
    // Cast to Button to match the activity field's type, while the listener forwards clicks to
    // focusCoterie.
    target.mThumbupCoterieButton = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.focusCoterie(p0);
        }
      });
    target.mCoterieAddressText = (TextView) finder.findRequiredView(source, R.id.text_location_coterie, "field 'mCoterieAddressText'");
    target.mCoterieBriefTextCopy = (TextView) finder.findRequiredView(source, R.id.text_brief_coterie, "field 'mCoterieBriefTextCopy'");
    target.mMemberRecyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recycler_view_member_coterie, "field 'mMemberRecyclerView'");
    target.mThumbupItemCoterie = (TextView) finder.findRequiredView(source, R.id.thumbup_item_coterie, "field 'mThumbupItemCoterie'");
    target.mImageMember = (ImageView) finder.findRequiredView(source, R.id.image_member, "field 'mImageMember'");
    target.mTextCountMember = (TextView) finder.findRequiredView(source, R.id.text_count_member, "field 'mTextCountMember'");
    view = finder.findRequiredView(source, R.id.image_show_rank, "field 'mImageShowRank' and method 'showRanking'");
    target.mImageShowRank = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.showRanking(p0);
        }
      });
  }

  /**
   * Clears the same fields inject set, in the same order; listeners already set on the views are
   * left in place.
   */
  public static void reset(com.torlavio.run.controller.CoterieInfoActivity target) {
    target.mBackText = null;
    target.mModifyText = null;
    target.mCoterieAvaterImage = null;
    target.mCoterieNameText = null;
    target.mCoterieBriefText = null;
    target.mThumbupCoterieButton = null;
    target.mCoterieAddressText = null;
    target.mCoterieBriefTextCopy = null;
    target.mMemberRecyclerView = null;
    target.mThumbupItemCoterie = null;
    target.mImageMember = null;
    target.mTextCountMember = null;
    target.mImageShowRank = null;
  }
}
