/*
 * Binds six views of the coterie screen to K_friend_fragment's fields, and clears those fields
 * again. inject asks the finder for each id in source, casts the view to the field's widget type
 * and stores it. reset sets the same six fields back to null. The fragment's reply handlers check
 * for that null before they touch a list view.
 */
package com.braberio.kdapp.test.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braberio.kdapp.test.R;

public class K_friend_fragment$$ViewInjector {
    /**
     * The quoted field name goes into the error raised when an id is missing from source. A view
     * that has the right id but a different widget class fails at the cast instead.
     */
    public static void inject(ButterKnife.Finder finder, final K_friend_fragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.text_more_my_coterie, "field 'mMoreMyCoterieText'");
        target.mMoreMyCoterieText = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_more_recommended_coterie, "field 'mMoreRecommendedCoterieText'");
        target.mMoreRecommendedCoterieText = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_view_create_coterie, "field 'mCreateCoterieText'");
        target.mCreateCoterieText = (TextView) view;
        view = finder.findRequiredView(source, R.id.image_button_coterie_search, "field 'mSearchCoterieImage'");
        target.mSearchCoterieImage = (ImageView) view;
        view = finder.findRequiredView(source, R.id.list_view_my_coterie, "field 'mMyCoterieListView'");
        target.mMyCoterieListView = (ListView) view;
        view = finder.findRequiredView(source, R.id.list_view_coterie_recommended, "field 'mRecommendedCoterieListView'");
        target.mRecommendedCoterieListView = (ListView) view;
    }

    /**
     * Only the fragment's references are dropped; the view objects themselves are left as they
     * are.
     */
    public static void reset(K_friend_fragment target) {
        target.mMoreMyCoterieText = null;
        target.mMoreRecommendedCoterieText = null;
        target.mCreateCoterieText = null;
        target.mSearchCoterieImage = null;
        target.mMyCoterieListView = null;
        target.mRecommendedCoterieListView = null;
    }
}
