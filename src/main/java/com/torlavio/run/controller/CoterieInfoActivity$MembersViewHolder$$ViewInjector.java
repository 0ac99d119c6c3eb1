/*
 * Binds a member row's image into MembersViewHolder.mImageView from the item view passed as
 * source; reset clears that field again.
 */
package com.torlavio.run.controller;

import android.view.View;

import butterknife.ButterKnife;

import com.braberio.kdapp.test.R;

@SuppressWarnings("unchecked")
public class CoterieInfoActivity$MembersViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlavio.run.controller.CoterieInfoActivity.MembersViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_member, "field 'mImageView'");
    target.mImageView = (android.widget.ImageView) view;
  }

  public static void reset(com.torlavio.run.controller.CoterieInfoActivity.MembersViewHolder target) {
    target.mImageView = null;
  }
}
