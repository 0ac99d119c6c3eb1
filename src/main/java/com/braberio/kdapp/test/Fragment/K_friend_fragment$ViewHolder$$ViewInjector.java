/*
 * Binds and clears the four views of one coterie row holder. inject finds the avatar, name,
 * thumbup and brief views in the row through the finder and casts them, and reset nulls the same
 * fields. The holder's constructor reaches inject through ButterKnife.inject.
 */
package com.braberio.kdapp.test.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braberio.kdapp.test.R;

public class K_friend_fragment$ViewHolder$$ViewInjector {
    /**
     * source is the inflated row view. An id missing from that row's layout stops the row from
     * being built.
     */
    public static void inject(ButterKnife.Finder finder, final K_friend_fragment.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.avatar_item_coterie, "field 'mAvatarItemCoterie'");
        target.mAvatarItemCoterie = (ImageView) view;
        view = finder.findRequiredView(source, R.id.name_item_coterie, "field 'mNameItemCoterie'");
        target.mNameItemCoterie = (TextView) view;
        view = finder.findRequiredView(source, R.id.thumbup_item_coterie, "field 'mThumbupItemCoterie'");
        target.mThumbupItemCoterie = (TextView) view;
        view = finder.findRequiredView(source, R.id.brief_item_coterie, "field 'mBriefItemCoterie'");
        target.mBriefItemCoterie = (TextView) view;
    }

    public static void reset(K_friend_fragment.ViewHolder target) {
        target.mAvatarItemCoterie = null;
        target.mNameItemCoterie = null;
        target.mThumbupItemCoterie = null;
        target.mBriefItemCoterie = null;
    }
}
