/*
 * Shows one topic's replies in a pull-to-refresh list and also loads the topic's details from the
 * server. init sets up the RecyclerView and refresh listener, then sends two independent
 * asynchronous POSTs keyed by mTopic's id: one for page 1 of the replies and one for the topic
 * itself. The reply handler turns each row into a Reply with its User and appends only new ones to
 * mReplies, which ReplyListAdapter draws. mCurrentPage is shared between onRefresh and that
 * handler. A failed or non-SUCCESS topic response closes the host activity.
 */
package com.torlavio.run.controller;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.braberio.kdapp.test.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlavio.run.dto.Reply;
import com.torlavio.run.dto.Topic;
import com.torlavio.run.dto.User;
import com.torlavio.run.util.HttpParamsUtil;
import com.torlavio.run.util.HttpUtilsAsync;
import com.torlavio.run.util.ToastUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.LinkedList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Logs;

public class TopicInfoFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener{

    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @InjectView(R.id.swipy_refresh_layout)
    SwipyRefreshLayout mSwipyRefreshLayout;

    /**
     * Supplies the id for both request URLs, so it must be set before init runs. The topic-detail
     * handler replaces it with the copy parsed from the server.
     */
    private Topic mTopic;

    /**
     * Replies in display order. The adapter reads positions straight from this list, and it is
     * only changed in the reply handler, which calls notifyDataSetChanged afterwards.
     */
    private LinkedList<Reply> mReplies = new LinkedList<Reply>();
    private ReplyListAdapter mAdapter;

    /**
     * Highest reply page the server has reported. It starts at 1 in init and is only raised
     * through Math.max, so a top pull that reloads page 1 never lowers it.
     */
    private int mCurrentPage;
    @Override
    protected void initData() {

    }

    @Override
    protected int getResId() {
        return R.layout.fragment_refresh;
    }

    @Override
    protected void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter is created before any request goes out, because the reply handler calls
        // mAdapter.notifyDataSetChanged and would throw on a null adapter.
        mAdapter = new ReplyListAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mSwipyRefreshLayout.setOnRefreshListener(this);
        //请求话题的回复
        mCurrentPage = 1;
        // Both requests are asynchronous and independent, so the replies may arrive before or
        // after the topic details.
        getReplyList(mCurrentPage);
        //请求话题详情
        HttpUtilsAsync.post("http://203.0.113.10:8980/api/mobile/topic/" + mTopic.getId(),
                new TopicInfoHttpResponseHandler());
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
        // A top pull reloads page 1, and a bottom pull asks for the page after mCurrentPage. For
        // example, with pages 1 and 2 loaded it requests page 3.
        if(swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP){
            getReplyList(1);
        }else if(swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM){
            getReplyList(mCurrentPage + 1);
        }
    }
    /**
     * Each call builds a new handler, so overlapping pulls are handled separately and each stops
     * the spinner when it finishes.
     */
    private void getReplyList(int page) {
        HttpUtilsAsync.post("http://203.0.113.10:8980/api/mobile/topic/reply/list/" + mTopic.getId(),
                HttpParamsUtil.getTopicInfoParams(page), new ReplyListHttpResponseHandler());
    }


    /**
     * Rebuilds mTopic and its creating user from the detail response. A network failure or a
     * non-SUCCESS code shows a toast and finishes the activity.
     */
    private class TopicInfoHttpResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Logs.e(errorResponse + " onFailure");
            // Once the fragment has left its activity there is no screen to close.
            if(getActivity() != null){
                ToastUtil.show(getActivity(), "查看失败，请重试！");
                getActivity().finish();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Logs.e(response + " onSuccess");
            try {
                // Keys read with getString, getLong or getInt are required. A missing one throws a
                // JSONException, which is only printed. If it is thrown after mTopic is assigned,
                // the new Topic stays without a create user.
                String code = response.getString("code");
                if(code.equalsIgnoreCase("SUCCESS")){
                    JSONObject jsonTopic = response.getJSONObject("data");
                    //是否有标题
                    String title = null;
                    // Title and images are optional and stay null when absent.
                    if(jsonTopic.has("title")){
                        title = jsonTopic.getString("title");
                    }
                    //是否有图片
                    String image = null;
                    if(jsonTopic.has("images")){
                        image = jsonTopic.getString("images");
                    }
                    mTopic = new Topic(jsonTopic.getLong("id"),
                            jsonTopic.getLong("coterieId"),
                            title, jsonTopic.getString("cotent"), image, null,
                            jsonTopic.getString("createDate"),
                            jsonTopic.getInt("replyNum"), jsonTopic.getInt("focusNum"));
                    JSONObject jsonUser = jsonTopic.getJSONObject("createUserObj");
                    String realname = null;
                    if(jsonUser.has("realname")){
                        realname = jsonUser.getString("realname");
                    }
                    String userImg = null;
                    if(jsonUser.has("userImg")){
                        userImg = jsonUser.getString("userImg");
                    }
                    // User is an inner class of Topic, so it is created through the mTopic
                    // instance.
                    Topic.User user = mTopic.new User(jsonUser.getLong("id"),
                                realname, userImg, jsonUser.getString("username"));
                    mTopic.setCreateUser(user);
                }else if(getActivity() != null){
                    ToastUtil.show(getActivity(), "服务器出现错误，请重试！");
                    getActivity().finish();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses one page of replies and appends the ones not yet listed. A failure only logs the
     * error, and a non-SUCCESS code only shows a toast. In both cases the list already shown stays
     * unchanged.
     */
    private class ReplyListHttpResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onFinish() {
            super.onFinish();
            // The spinner stops whatever the outcome.
            if(mSwipyRefreshLayout != null){
                mSwipyRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Logs.e(errorResponse + " onFailure");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Logs.e(response + " onSuccess");
            try {
                String code = response.getString("code");
                if(code.equalsIgnoreCase("SUCCESS")){
                    JSONObject data = response.getJSONObject("data");
                    // The furthest page received, so a bottom pull asks for the one after it.
                    mCurrentPage = Math.max(mCurrentPage, data.getInt("currentPageNum"));
                    // Each row requires id, topicId, createDate and createUserObj, and that object
                    // requires id and username. The fields content, userImg and realname are
                    // optional and become null when missing.
                    JSONArray rows = data.getJSONArray("rows");
                    for(int i = 0; i < rows.length(); i++){
                        JSONObject object = rows.getJSONObject(i);
                        long id = object.getLong("id");
                        long topicId = object.getLong("topicId");
                        String createDate = object.getString("createDate");
                        String content = null;
                        if(object.has("content")){
                            content = object.getString("content");
                        }
                        Reply reply = new Reply(id, topicId, content, createDate, null);
                        JSONObject userObject = object.getJSONObject("createUserObj");
                        long userId = userObject.getLong("id");
                        String avatarUrl = null;

                        if(userObject.has("userImg")){
                            avatarUrl = userObject.getString("userImg");
                        }
                        String username = userObject.getString("username");
                        String realname = null;
                        if(userObject.has("realname")){
                            realname = userObject.getString("realname");
                        }
                        // Real name is stored on the user, but the adapter shows only the
                        // username.
                        User user = new User();
                        user.setId(userId);
                        user.setAvatarUrl(avatarUrl);
                        user.setUsername(username);
                        user.setRealName(realname);
                        reply.setUser(user);
                        // Duplicates are detected through Reply.equals. As a result, reloading
                        // page 1 after a top pull adds only replies not already listed, and they
                        // always go to the end of the list. contains scans the whole LinkedList,
                        // so each row costs time linear in the list size.
                        if(!mReplies.contains(reply)){
                            mReplies.add(reply);
                        }
                    }
                    // The whole list is redrawn once per page, not once per row.
                    mAdapter.notifyDataSetChanged();
                }else if(getActivity() != null){
                    ToastUtil.showShort(getActivity(), "服务器异常，请稍后再试");
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Holds the four views of one item_reply row, bound by ButterKnife when the holder is created.
     */
    static class ReplyListHolder extends RecyclerView.ViewHolder{

        @InjectView(R.id.avatar_reply)
        ImageView mAvatarReply;
        @InjectView(R.id.name_reply)
        TextView mNameReply;
        @InjectView(R.id.comment_reply)
        TextView mCommentReply;
        @InjectView(R.id.date_reply)
        TextView mDateReply;
        public ReplyListHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
    /**
     * Binds mReplies by position. getItemCount follows the list size, so the list and the adapter
     * stay in step only because every change is followed by a notify.
     */
    private class ReplyListAdapter extends RecyclerView.Adapter<ReplyListHolder> {
        @Override
        public ReplyListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reply, parent, false);
            return new ReplyListHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ReplyListHolder holder, int position) {
            Reply reply = mReplies.get(position);
            // The avatar string is used as a drawable resource name in this app's package, not as
            // a URL. A row without one clears its image, so a recycled holder does not keep a
            // previous avatar.
            if(reply.getUser().getAvatarUrl() != null){
                holder.mAvatarReply.setImageResource(getResources().getIdentifier(reply.getUser().getAvatarUrl(), "drawable", getActivity().getApplicationInfo().packageName));
            }else{
                holder.mAvatarReply.setImageDrawable(null);
            }
            holder.mNameReply.setText(reply.getUser().getUsername());
            holder.mCommentReply.setText(reply.getContent());
            holder.mDateReply.setText(reply.getCreateDate());
        }

        @Override
        public int getItemCount() {
            return mReplies.size();
        }
    }
}
