/*
 * Shows a paged list of topics for one coterie, either popular or essence as the arguments choose,
 * and supports pull to refresh and pull to load more. init sets up the adapter over the shared
 * mTopics list and asks for page 1. onRefresh asks for page 1 or for the page after mCurrentPage.
 * The JSON handler parses each row with resolveJson, merges the rows into mTopics while skipping
 * topics already present, moves mCurrentPage forward and redraws. Tapping a row opens
 * TopicActivity for a result. When that result names a deleted topic id, onActivityResult removes
 * the topic from the list.
 */
package com.torlavio.run.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlavio.run.dto.Topic;
import com.torlavio.run.util.HttpParamsUtil;
import com.torlavio.run.util.HttpUtilsAsync;
import com.torlavio.run.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.LinkedList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Logs;

public class TopicEssenceFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener{
    private static final String ARGS_COTERIE_ID = "coterieId.args";
    private static final String ARGS_IS_POPULAR = "isPopular.args";

    /**
     * Request code that onActivityResult matches before it reads the deleted topic id.
     */
    private static final int REQUEST_TOPIC = 0x0000;

    private long mCoterieId;
    private boolean mIsPopular;
    /**
     * Highest page the server has returned so far. A reply for page 1 never lowers it, so loading
     * more continues after the last page that arrived.
     */
    private int mCurrentPage;
    @InjectView(R.id.recycler_view) RecyclerView mRecyclerView;
    @InjectView(R.id.swipy_refresh_layout) SwipyRefreshLayout mSwipyRefreshLayout;
    /**
     * Backing list of the adapter, in display order. Newer first-page rows go to the front and
     * later pages go to the end.
     */
    private LinkedList<Topic> mTopics = new LinkedList<Topic>();
    private TopicListAdapter mAdapter;

    public static TopicEssenceFragment newInstance(long coterieId, boolean isPopular) {
        TopicEssenceFragment fragment = new TopicEssenceFragment();
        Bundle args = new Bundle();
        args.putLong(ARGS_COTERIE_ID, coterieId);
        args.putBoolean(ARGS_IS_POPULAR, isPopular);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the coterie id and the popular flag from the bundle built by newInstance.
     * getArguments is therefore non-null only for fragments made through that factory.
     */
    @Override
    protected void initData() {
        mCoterieId = getArguments().getLong(ARGS_COTERIE_ID);
        mIsPopular = getArguments().getBoolean(ARGS_IS_POPULAR);
    }

    @Override
    protected int getResId() {
        return R.layout.fragment_refresh;
    }

    /**
     * Needs mRecyclerView and mSwipyRefreshLayout to be bound already, since both are used at
     * once.
     */
    @Override
    protected void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new TopicListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mSwipyRefreshLayout.setOnRefreshListener(this);
        mCurrentPage = 1;
        getTopicList(mCurrentPage);
    }

    /**
     * Posts the coterie id in the path, plus parameters built from the current user's id, the
     * coterie, the page and the popular flag. KDapplication.sUser must be set before any fetch.
     */
    private void getTopicList(int pageNum) {
        Logs.e("mCoterieId : " + mCoterieId);
        String urlGet = "http://203.0.113.10:8980/api/mobile/topic/list/" + mCoterieId;
        HttpUtilsAsync.post(urlGet,
                HttpParamsUtil.getEssenceTopicListParams(KDapplication.sUser.getId(), mCoterieId, pageNum, mIsPopular),
                new TopicListHttpResponseHandler());
    }

    /**
     * Example: with mCurrentPage at 3, a bottom pull asks for page 4 and a top pull asks for page
     * 1. mCurrentPage changes only when a reply arrives, so two bottom pulls in a row both ask for
     * page 4. The duplicate check in onSuccess keeps that second reply from adding rows twice.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            getTopicList(1);
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            getTopicList(mCurrentPage + 1);
        }
    }

    private class TopicListHttpResponseHandler extends JsonHttpResponseHandler {
        /**
         * Stops the refresh spinner after success or failure. The null check covers a reply that
         * arrives after the fragment's views were reset.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            if (mSwipyRefreshLayout != null)
                mSwipyRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Logs.e(errorResponse + " :onFailure");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Logs.e(response + " :onSuccess");

            try {
                // Any code other than SUCCESS, in any letter case, shows an error toast and leaves
                // the list unchanged.
                if (!response.getString("code").equalsIgnoreCase("SUCCESS")) {
                    if (getActivity() != null)
                        ToastUtil.show(getActivity(), "服务器出现问题，请重试！");
                } else {
                    JSONObject data = response.getJSONObject("data");
                    int page = data.getInt("currentPageNum");
                    mCurrentPage = Math.max(mCurrentPage, page);
                    JSONArray rows = data.getJSONArray("rows");
                    // Example: with mTopics [X] and rows [A, B, C], adding C, then B, then A to
                    // the front gives [A, B, C, X]. Rows already in the list keep their old
                    // position and old data.
                    if (page == 1) {
                        // iterate backwards so addFirst keeps the server order at the top
                        for (int i = rows.length() - 1; i >= 0; --i) {
                            JSONObject jsonTopic = rows.getJSONObject(i);
                            Topic topic = resolveJson(jsonTopic);
                            if (!mTopics.contains(topic))
                                mTopics.addFirst(topic);
                        }
                    } else {
                        for (int i = 0; i < rows.length(); ++i) {
                            JSONObject jsonTopic = rows.getJSONObject(i);
                            Topic topic = resolveJson(jsonTopic);
                            if (!mTopics.contains(topic))
                                mTopics.add(topic);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // Shows the all-loaded toast when the returned page equals the total page
                    // count, including on a top refresh when only one page exists.
                    if (page == data.getInt("totalHasPage") && getActivity() != null)
                        ToastUtil.show(getActivity(), "已加载完所有数据");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The keys title, images, realname and userImg are optional and become null when absent. Every
     * other key read here must exist or a JSONException is thrown. The sixth Topic argument is
     * always null here.
     */
    private Topic resolveJson(JSONObject jsonTopic) throws JSONException{
        Topic topic = new Topic(jsonTopic.getLong("id"), jsonTopic.getLong("coterieId"),
                jsonTopic.has("title") ? jsonTopic.getString("title") : null, jsonTopic.getString("cotent"),
                jsonTopic.has("images") ? jsonTopic.getString("images") : null, null,
                jsonTopic.getString("createDate"), jsonTopic.getInt("replyNum"), jsonTopic.getInt("focusNum"));
        JSONObject jsonUser = jsonTopic.getJSONObject("createUserObj");
        Topic.User user = topic.new User(jsonUser.getLong("id"), jsonUser.has("realname") ? jsonUser.getString("realname") : null,
                jsonUser.has("userImg") ? jsonUser.getString("userImg") : null, jsonUser.getString("username"));
        topic.setCreateUser(user);
        return topic;
    }

    private class TopicListAdapter extends RecyclerView.Adapter<TopicListHolder> {
        @Override
        public TopicListHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_topic, viewGroup, false);
            return new TopicListHolder(view);
        }

        @Override
        public void onBindViewHolder(TopicListHolder holder, int position) {
            // The row position indexes mTopics directly, so every change to that list must be
            // followed by a notify call.
            final Topic topic = mTopics.get(position);
            if (!TextUtils.isEmpty(topic.getCreateUser().getUserImg())) {
                // The user image value is treated as the name of a drawable resource in this app's
                // package, not as a URL.
                int resid = getResources().getIdentifier(topic.getCreateUser().getUserImg(), "drawable", getActivity().getApplicationInfo().packageName);
                holder.mImageAvatarPoster.setImageResource(resid);
            } else {
                holder.mImageAvatarPoster.setImageDrawable(null);
            }
            holder.mTextNamePoster.setText(topic.getCreateUser().getUsername());
            holder.mTextDateTopic.setText(topic.getCreateDate());
            if (!TextUtils.isEmpty(topic.getImageUrl())) {
                ImageLoader.getInstance().displayImage("http://203.0.113.10:8980" + topic.getImageUrl(), holder.mImagePicTopic);
            } else {
                // Cancelling the pending load stops a recycled row from later showing the picture
                // of the topic it displayed before.
                ImageLoader.getInstance().cancelDisplayTask(holder.mImagePicTopic);
                holder.mImagePicTopic.setImageDrawable(null);
            }
            holder.mTextContentTopic.setText(topic.getContent());
            holder.mTextCountFavorite.setText(String.valueOf(topic.getFocusNum()));
            holder.mTextCountReply.setText(String.valueOf(topic.getReplyNum()));
            // The listener captures this row's topic, so a tap opens the topic that was bound here
            // even after the list changes.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicActivity.startActivityForResult(TopicEssenceFragment.this, REQUEST_TOPIC, topic.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mTopics.size();
        }
    }

    /**
     * Static, so a holder keeps no reference to the fragment. Its widget fields are filled once
     * per holder by ButterKnife.inject in the constructor.
     */
    static class TopicListHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.image_avatar_poster) ImageView mImageAvatarPoster;
        @InjectView(R.id.text_name_poster) TextView mTextNamePoster;
        @InjectView(R.id.text_date_topic) TextView mTextDateTopic;
        @InjectView(R.id.image_pic_topic) ImageView mImagePicTopic;
        @InjectView(R.id.text_content_topic) TextView mTextContentTopic;
        @InjectView(R.id.text_count_favorite) TextView mTextCountFavorite;
        @InjectView(R.id.text_count_reply) TextView mTextCountReply;
        public TopicListHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_TOPIC) {
            // A value of -1 means the result named no deleted topic.
            long topic_id = data.getLongExtra("delete.topic.id", -1);
            Logs.e(topic_id + "");
            if (topic_id != -1) {
                // Removal builds a Topic that has only its id set. It therefore depends on Topic
                // equality matching topics by that id.
                Topic topic = new Topic();
                topic.setId(topic_id);
                mTopics.remove(topic);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
