/*
 * Binds the views of the create-coterie screen to a CreateCoterieActivity and wires four of them
 * to its handler methods. inject finds each of the nine views by id in source, casts it and stores
 * it. For the left and right arrows, the commit button and the back text it also installs a click
 * listener that forwards the tapped view to goLeft, goRight, commit or goBack. reset nulls all
 * nine fields but leaves the listeners on the views.
 */
package com.torlavio.run.controller;

import android.view.View;

import butterknife.ButterKnife;

import com.braberio.kdapp.test.R;

public class CreateCoterieActivity$$ViewInjector {
  /**
   * target is final because the anonymous listeners capture it. Each listener calls into the
   * activity whenever its view is clicked.
   */
  public static void inject(ButterKnife.Finder finder, final com.torlavio.run.controller.CreateCoterieActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_left_go, "field 'mGoLeftImage' and method 'goLeft'");
    target.mGoLeftImage = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.goLeft(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.image_right_go, "field 'mGoRightImage' and method 'goRight'");
    target.mGoRightImage = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.goRight(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.view_flipper, "field 'mViewFlipper'");
    target.mViewFlipper = (android.widget.ViewFlipper) view;
    view = finder.findRequiredView(source, R.id.edit_coterie_name, "field 'mNameEdit'");
    // The three text fields are cast to the app's ClearEditText widget, so the layout must declare
    // that type at these ids or the cast throws ClassCastException.
    target.mNameEdit = (com.torlavio.run.widget.ClearEditText) view;
    view = finder.findRequiredView(source, R.id.edit_coterie_location, "field 'mLocationEdit'");
    target.mLocationEdit = (com.torlavio.run.widget.ClearEditText) view;
    view = finder.findRequiredView(source, R.id.edit_coterie_brief, "field 'mBriefEdit'");
    target.mBriefEdit = (com.torlavio.run.widget.ClearEditText) view;
    view = finder.findRequiredView(source, R.id.button_coterie_commit, "field 'mCommitButton' and method 'commit'");
    target.mCommitButton = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.commit(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.text_back, "field 'mTextBack' and method 'goBack'");
    target.mTextBack = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.goBack(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.modify_title_text, "field 'mModifyTitleText'");
    target.mModifyTitleText = (android.widget.TextView) view;
  }

  public static void reset(com.torlavio.run.controller.CreateCoterieActivity target) {
    target.mGoLeftImage = null;
    target.mGoRightImage = null;
    target.mViewFlipper = null;
    target.mNameEdit = null;
    target.mLocationEdit = null;
    target.mBriefEdit = null;
    target.mCommitButton = null;
    target.mTextBack = null;
    target.mModifyTitleText = null;
  }
}
