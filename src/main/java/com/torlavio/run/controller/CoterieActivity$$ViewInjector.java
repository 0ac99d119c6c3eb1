/*
 * Binds each view of CoterieActivity's layout to its matching field by resource id through the
 * Butter Knife finder, and wires click listeners that forward to the activity's handler methods.
 * inject must run after the layout is in place in source and before the activity reads any bound
 * field. reset nulls the same fourteen fields, so the activity stops holding references to its
 * views. Both methods cover the same field set, so a field added to one must also be added to the
 * other.
 */
package com.torlavio.run.controller;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braberio.kdapp.test.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

// Generated code from Butter Knife. Do not modify!
public class CoterieActivity$$ViewInjector
{
    /**
     * Each required lookup fails with the quoted field and method description if the id is absent
     * from the layout. A renamed or removed id therefore fails here, when the screen is set up,
     * rather than as a null field later.
     */
    public static void inject(final ButterKnife.Finder finder, final CoterieActivity target, Object source)
    {
        // One local is reused for every lookup. Each cast below assumes the layout declares that
        // id as the matching widget type; any other type throws a ClassCastException.
        View view;
        view = finder.findRequiredView(source, R.id.linear_coterie_info, "field 'mCoterieInfoLinear'");
        target.mCoterieInfoLinear = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.text_back, "field 'mBackText' and method 'goBack'");
        target.mBackText = (TextView)view;
        // The anonymous listener captures target, which is why the parameter is final, and it
        // passes the clicked view straight through to goBack.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.goBack(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.image_coterie_avatar, "field 'mCoterieAvatarImage'");
        target.mCoterieAvatarImage = (ImageView)view;
        view = finder.findRequiredView(source, R.id.text_title_coterie, "field 'mCoterieTitleText'");
        target.mCoterieTitleText = (TextView)view;
        view = finder.findRequiredView(source, R.id.text_coterie_brief, "field 'mCoterieInfoText'");
        target.mCoterieInfoText = (TextView)view;
        view = finder.findRequiredView(source, R.id.swipy_refresh_layout, "field 'mSwipyRefreshLayout'");
        target.mSwipyRefreshLayout = (SwipyRefreshLayout)view;
        view = finder.findRequiredView(source, R.id.list_view_topic, "field 'mTopicListView'");
        target.mTopicListView = (ListView)view;
        view = finder.findRequiredView(source, R.id.relative_post_post, "field 'mPostPostRelative'");
        target.mPostPostRelative = (RelativeLayout)view;
        view = finder.findRequiredView(source, R.id.image_choose, "field 'mChooseImage' and method 'chooseImage'");
        target.mChooseImage = (ImageView)view;
        // chooseImage takes no argument, so this listener drops the clicked view, unlike the other
        // listeners here.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.chooseImage();
            }
        });
        view = finder.findRequiredView(source, R.id.button_post, "field 'mPostButton' and method 'post'");
        target.mPostButton = (Button)view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.post(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.edit_post, "field 'mPostEdit'");
        target.mPostEdit = (EditText)view;
        view = finder.findRequiredView(source, R.id.image_coterie_info, "field 'mImageCoterieInfo' and method 'showCoterieInfo'");
        target.mImageCoterieInfo = (ImageView)view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.showCoterieInfo(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.button_rank, "field 'mButtonRank' and method 'showRank'");
        target.mButtonRank = (Button)view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.showRank(p0);
            }
        });
        // The essence button gets a field but no listener here; the activity registers itself as
        // its click listener in init.
        view = finder.findRequiredView(source, R.id.button_coterie_essence, "field 'mButtonCoterieEssence'");
        target.mButtonCoterieEssence = (Button)view;
    }

    /**
     * Clearing the references lets the views be collected once the activity is gone. Listeners
     * attached during inject stay on the views themselves.
     */
    public static void reset(CoterieActivity target)
    {
        target.mCoterieInfoLinear = null;
        target.mBackText = null;
        target.mCoterieAvatarImage = null;
        target.mCoterieTitleText = null;
        target.mCoterieInfoText = null;
        target.mSwipyRefreshLayout = null;
        target.mTopicListView = null;
        target.mPostPostRelative = null;
        target.mChooseImage = null;
        target.mPostButton = null;
        target.mPostEdit = null;
        target.mImageCoterieInfo = null;
        target.mButtonRank = null;
        target.mButtonCoterieEssence = null;
    }
}
