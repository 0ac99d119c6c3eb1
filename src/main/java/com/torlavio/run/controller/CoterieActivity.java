/*
 * Shows one coterie (群落) screen. init reads the coterie id from the launching intent, requests the
 * coterie's details and the first page of its topics, and fills the header and a pull-to-refresh
 * topic list. Each request has its own handler inner class, which parses the JSON reply and
 * updates state on the activity: mCoterie, mIsFocused, the mTopics list behind the adapter, and
 * mImagePost, the path of a gallery image. A pull from the top, a successful post and a successful
 * like each fetch the topic list again. A topic screen opened from the list can report a deleted
 * topic back through onActivityResult.
 */
package com.torlavio.run.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlavio.run.dto.Coterie;
import com.torlavio.run.dto.CoterieAvatar;
import com.torlavio.run.dto.Topic;
import com.torlavio.run.util.HttpParamsUtil;
import com.torlavio.run.util.HttpUtilsAsync;
import com.torlavio.run.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Logs;

/**
 * @apiNote 指定群落界面
 */
public class CoterieActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, SwipyRefreshLayout.OnRefreshListener
{
    /**
     * Intent extra key that startActivity writes the coterie id under. init reads it back with -1
     * as the default, and onResume treats -1 as a missing id.
     */
    private static final String EXTRA_COTERIE_ID = "coterie.id";
    /**
     * Request codes for startActivityForResult, which onActivityResult tells apart: 0 for the
     * gallery pick and 1 for an opened topic.
     */
    private static final int REQUEST_PICK = 0;
    private static final int REQUEST_TOPIC = 1;

    @InjectView(R.id.linear_coterie_info)
    LinearLayout mCoterieInfoLinear;
    @InjectView(R.id.text_back)
    TextView mBackText;
    @InjectView(R.id.image_coterie_avatar)
    ImageView mCoterieAvatarImage;
    @InjectView(R.id.text_title_coterie)
    TextView mCoterieTitleText;
    @InjectView(R.id.text_coterie_brief)
    TextView mCoterieInfoText;
    @InjectView(R.id.swipy_refresh_layout)
    SwipyRefreshLayout mSwipyRefreshLayout;

    @InjectView(R.id.list_view_topic)
    ListView mTopicListView;
    @InjectView(R.id.relative_post_post)
    RelativeLayout mPostPostRelative;
    @InjectView(R.id.image_choose)
    ImageView mChooseImage;
    @InjectView(R.id.button_post)
    Button mPostButton;
    @InjectView(R.id.edit_post)
    EditText mPostEdit;
    @InjectView(R.id.image_coterie_info)
    ImageView mImageCoterieInfo;
    @InjectView(R.id.button_rank)
    Button mButtonRank;
    @InjectView(R.id.button_coterie_essence)
    Button mButtonCoterieEssence;

    /**
     * Holds the coterie id taken from the intent. CoterieInfoHttpResponseHandler later fills in
     * its avatar name, name, address and brief.
     */
    private Coterie mCoterie;
    /**
     * Copied from the curUserIsFocus flag in the info reply.
     */
    private boolean mIsFocused;
    /**
     * Created lazily by the post handler's onStart and reused for later posts.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The adapter is built on this same list instance, so the list handler clears and refills it
     * in place rather than assigning a new list, and then notifies the adapter.
     */
    private LinkedList<Topic> mTopics = new LinkedList<>();
    private TopicListAdapter mAdapter;
    /**
     * Filesystem path of the picked image, or null when none is chosen. post uses its nullness to
     * choose the save endpoint, and a successful post sets it back to null.
     */
    private String mImagePost;
    /**
     * Rebuilt on each topic list reply with the poster image names of rows that carry a creator.
     */
    private ArrayList<String> userImgList;

    /**
     * Entry point for callers: the coterie id travels as a long extra.
     */
    public static void startActivity(Context context, long coterieId)
    {
        Intent intent = new Intent(context, CoterieActivity.class);
        intent.putExtra(EXTRA_COTERIE_ID, coterieId);
        context.startActivity(intent);
    }

    //指定资源文件
    @Override
    protected int getResId()
    {
        return R.layout.activity_coterie;
    }

    @Override
    protected void init()
    {
        mButtonCoterieEssence.setOnClickListener(this);

        mCoterie = new Coterie();
        // A missing extra gives -1, which still goes into the request URL below; onResume then
        // shows an error and finishes the screen.
        mCoterie.setId(getIntent().getLongExtra(EXTRA_COTERIE_ID, -1));
        System.out.println("圈子的id"+mCoterie.getId());
        // sUser is dereferenced here and in every request, so a logged-in user must exist before
        // this screen opens.
        System.out.println("传入参数中的用户ID"+KDapplication.getInstance().sUser.getId());
        //获取指定群落的信息
        HttpUtilsAsync.post("http://203.0.113.1:8980/api/mobile/coterie/" + mCoterie.getId(),
                HttpParamsUtil.getCoterieInfoParams(KDapplication.getInstance().sUser.getId()),
                new CoterieInfoHttpResponseHandler());

        //设置用于展示各个主题列表的适配器
        mAdapter = new TopicListAdapter();
        // The adapter is attached before getTopicList runs, because the list reply notifies it.
        mTopicListView.setAdapter(mAdapter);
        mTopicListView.setOnItemClickListener(this);

        // Replaces mCoterie with a new object that carries the same id. The info handler writes
        // into whichever object mCoterie refers to when its reply arrives.
        mCoterie = new Coterie();
        mCoterie.setId(getIntent().getLongExtra(EXTRA_COTERIE_ID, -1));
        getTopicList();

        // onRefresh acts only on pulls from the top.
        mSwipyRefreshLayout.setOnRefreshListener(this);
    }

    //获取指定群落的主题列表
    private void getTopicList()
    {
        // Always requests page 1, so each reload replaces the list with the first page rather than
        // appending to it.
        HttpUtilsAsync.post("http://203.0.113.1:8980/api/mobile/topic/list/" + mCoterie.getId(),
                HttpParamsUtil.getTopicListParams(1),
                new TopicListHttpResponseHandler());
    }

    @OnClick(R.id.button_rank)
    public void showRank(View v)
    {
        //todo 展示在该群落中获赞最多的用户排行列表
    }

    //对本地相册中的图片进行获取
    @OnClick(R.id.image_choose)
    public void chooseImage()
    {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    //点击发布按钮后发布帖
    @OnClick(R.id.button_post)
    public void post(View v)
    {
        String postEditTextContent= mPostEdit.getText().toString();

        // Only an empty string is refused. Text made only of whitespace is not trimmed, so it
        // passes and is posted.
        if(TextUtils.isEmpty(postEditTextContent))
        {
            ToastUtil.show(this, "内容不能为空");
        }
        else
        {
            System.out.println("获取到的本地相册中的图片为"+mImagePost);
            //根据是否含有图片选择保存话题的接口
            String postHttpUrl;
            // With no picked image the request goes to saveNoImg, otherwise to save.
            // getTopicSaveParams receives mImagePost either way, which is null in the first case.
            if (mImagePost==null){
                postHttpUrl = "http://203.0.113.1:8980/api/mobile/topic/saveNoImg";
            }else {
                postHttpUrl = "http://203.0.113.1:8980/api/mobile/topic/save";
            }
            System.out.println("保存图片的url为"+postHttpUrl);
            // The handler shows a progress dialog while the request runs. On success it clears the
            // form and reloads the list.
            HttpUtilsAsync.post(postHttpUrl, HttpParamsUtil.getTopicSaveParams(
                    KDapplication.getInstance().sUser.getId(), mCoterie.getId(), postEditTextContent, mImagePost),
                    new TopicPostHttpResponseHandler());
        }
    }

    //config the pick info
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled pick, leaves the state unchanged.
        if (resultCode == RESULT_OK)
        {
            if(requestCode == REQUEST_PICK)
            {
                // Turns the content URI into a file path by querying the MediaStore DATA column.
                // If the column is missing or the cursor is empty, mImagePost keeps its old value,
                // but the preview is still set from the URI.
                Uri uri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                if(cursor != null)
                {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if(columnIndex != -1 && cursor.moveToFirst())
                    {
                        mImagePost = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
                mChooseImage.setImageURI(uri);
            }
            else if(requestCode == REQUEST_TOPIC)
            {
                // The topic screen reports a deletion through the delete.topic.id extra. A value
                // of -1 means nothing was deleted.
                long id = data.getLongExtra("delete.topic.id", -1);
                if(id != -1)
                {
                    // remove(Object) depends on Topic.equals. A Topic that holds only the id
                    // removes the list entry only when equals matches on the id alone; otherwise
                    // the list is left unchanged.
                    Topic topic = new Topic();
                    topic.setId(id);
                    mTopics.remove(topic);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    //异步负责对指定群落的基本信息进行获得
    private class CoterieInfoHttpResponseHandler extends JsonHttpResponseHandler
    {
        /**
         * On failure the reply is only logged. errorResponse may be null, and the string
         * concatenation then logs "null".
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
        {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Logs.e(errorResponse + "");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response)
        {
            super.onSuccess(statusCode, headers, response);
            Logs.e(response.toString());
            try
            {
                // getString throws JSONException when code is absent, and the catch below handles
                // it. Any code other than SUCCESS (case ignored) leaves the header unchanged.
                if(response.getString("code").equalsIgnoreCase("SUCCESS"))
                {
                    JSONObject jsonCoterie = response.getJSONObject("data");
                    long id = jsonCoterie.getLong("id");//受否需要?
                    String avatar = jsonCoterie.getString("img");
                    String name = jsonCoterie.getString("name");
                    // img, name, address and curUserIsFocus are required: a missing one throws,
                    // and the catch then skips every header update. descr is optional and becomes
                    // null.
                    String address = jsonCoterie.getString("address");

                    String brief = null;
                    if(jsonCoterie.has("descr"))
                    {
                        brief = jsonCoterie.getString("descr");
                    }
                    mIsFocused = jsonCoterie.getBoolean("curUserIsFocus");

                    mCoterie.setAvatarUrl(avatar);
                    mCoterie.setName(name);
                    mCoterie.setAddress(address);
                    mCoterie.setBrief(brief);

                    // The avatar is a name that CoterieAvatar.getResId maps to a bundled drawable,
                    // not a downloaded image. An empty name keeps the layout's default image.
                    if(!TextUtils.isEmpty(mCoterie.getAvatarUrl()))
                    {
                        mCoterieAvatarImage.setImageResource(CoterieAvatar.getResId(mCoterie.getAvatarUrl()));
                    }
                    mCoterieTitleText.setText(mCoterie.getName());
                    mCoterieInfoText.setText(mCoterie.getBrief());
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    //展示群落的详细信息
    @OnClick(R.id.image_coterie_info)
    public void showCoterieInfo(View view)
    {
        // Opens the detail screen for the same coterie id, with a left-in animation.
        CoterieInfoActivity.startActivity(this, mCoterie.getId());
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    //返回界面
    @OnClick(R.id.text_back)
    public void goBack(View view)
    {
        finish();
        // Called after finish. The right-in/left-out pair runs in the direction opposite to
        // showCoterieInfo's transition.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onResume runs after init on first start, so a missing id is caught here only after both
        // requests have already been sent.
        if(mCoterie.getId() == -1)
        {
            ToastUtil.show(getApplicationContext(), "程序出现问题，请重试！");
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The item is taken from the adapter by position. Its id opens TopicActivity for a result,
        // so a deletion made there can be applied in onActivityResult.
        TopicActivity.startActivityForResult(this, REQUEST_TOPIC,
                ((TopicListAdapter)mTopicListView.getAdapter()).getItem(position).getId());
    }

    // 初始化话题列表，用来记录该群落下的所有话题信息
    private class TopicListHttpResponseHandler extends JsonHttpResponseHandler
    {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
        {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Logs.e(errorResponse + "");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response)
        {
            super.onSuccess(statusCode, headers, response);
            Logs.e(response.toString());
            // Replaced before parsing begins, so a failed parse or a non-SUCCESS reply leaves it
            // empty even though mTopics keeps its old contents.
            userImgList=new ArrayList<>();
            try
            {
                if(response.getString("code").equalsIgnoreCase("SUCCESS"))
                {
                    JSONObject data = response.getJSONObject("data");
                    JSONArray rows = data.getJSONArray("rows");
                    LinkedList<Topic> topics = new LinkedList<>();
                    System.out.println("总共有几条评论rows"+rows.length());
                    for(int i = 0; i < rows.length(); i++)
                    {
                        JSONObject jsonTopic = rows.getJSONObject(i);
                        Topic topic = resolveTopic(jsonTopic);
                        // Duplicate rows, as judged by Topic.equals, keep only the last one, moved
                        // to the end of the page. Rows A, B, A give [A], then [A, B], then remove
                        // A to get [B], then add A to get [B, A].
                        if(topics.contains(topic))
                        {
                            topics.remove(topic);
                        }
                        // Rows without a creator add nothing, and duplicate rows are not removed
                        // here, so these entries do not line up by index with mTopics.
                        if(topic.getCreateUser() != null)
                        {
                            System.out.println("发帖人的头像名称"+topic.getCreateUser().getUserImg());
                            userImgList.add(topic.getCreateUser().getUserImg());
                        }
                        topics.add(topic);
                    }
                    // 整页解析完才替换列表，某行缺字段时列表保持原样
                    mTopics.clear();
                    mTopics.addAll(topics);
                    System.out.println("指定圈子中mTopics内容"+mTopics.toString());
                    mAdapter.notifyDataSetChanged();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish()
        {
            super.onFinish();
            // onFinish runs after both success and failure, so the refresh spinner always stops,
            // including the one started by the like handler.
            mSwipyRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Only the essence button is registered with this listener, in init. The other views use
        // their @OnClick methods.
        if(view==mButtonCoterieEssence){
            TopicEssenceActivity.startActivity(CoterieActivity.this, mCoterie.getId());
        }
    }

    /**
     * Builds a Topic from one row. id, coterieId, cotent, createDate, replyNum and focusNum are
     * required, and a missing one throws JSONException, which stops the whole page in the list
     * handler. title, images, isZhiding and the creator are optional.
     */
    private Topic resolveTopic(JSONObject jsonTopic) throws JSONException
    {
        String title = null;
        if(jsonTopic.has("title"))
        {
            title = jsonTopic.getString("title");
        }
        String images = null;
        if(jsonTopic.has("images"))
        {
            images = jsonTopic.getString("images");
        }
        boolean isTop;
        // Only the value 1 marks a topic as top; for example, 0 or 2 give false, and so does a
        // missing key.
        if(jsonTopic.has("isZhiding"))
        {
            if(jsonTopic.getInt("isZhiding")==1){
                isTop=true;
            }else{
                isTop=false;
            }
        }else{
            isTop=false;
        }
        Topic topic = new Topic(jsonTopic.getLong("id"), jsonTopic.getLong("coterieId"), title,
                jsonTopic.getString("cotent"), images, null, jsonTopic.getString("createDate"),
                jsonTopic.getInt("replyNum"), jsonTopic.getInt("focusNum"));
        topic.setIsTop(isTop);
        if(jsonTopic.has("createUserObj"))
        {
            // Inside the creator object, id and username are required, while realname and userImg
            // become null when missing.
            JSONObject jsonUser = jsonTopic.getJSONObject("createUserObj");
            String realname = null;
            if(jsonUser.has("realname"))
            {
                realname = jsonUser.getString("realname");
            }
            String userImg = null;
            if(jsonUser.has("userImg"))
            {
                userImg = jsonUser.getString("userImg");
            }
            Topic.User user = topic.new User(jsonUser.getLong("id"), realname, userImg,
                    jsonUser.getString("username"));
            topic.setCreateUser(user);
        }
        return topic;
    }

    /**
     * 获取群落中各个帖子的列表显示
     */
    private class TopicListAdapter extends ArrayAdapter<Topic>
    {
        /**
         * The adapter is given mTopics itself, so changes made to that list appear after
         * notifyDataSetChanged.
         */
        public TopicListAdapter()
        {
            super(CoterieActivity.this, R.layout.item_topic, mTopics);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View view;
            ViewHolder holder;
            // 创建或复用列表项视图
            if (convertView == null)
            {
                // Rows are inflated once and then recycled, and the ViewHolder stored in the tag
                // avoids repeating the view lookups. Every field below must be set on each bind,
                // or a recycled row would show the previous topic's data.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            else
            {
                view = convertView;
                holder = (ViewHolder)view.getTag();
            }

            final Topic topic = getItem(position);
            if(topic.getCreateUser() != null && TextUtils.isEmpty(topic.getCreateUser().getUserImg()) == false)
            {
                // A poster image is a name looked up among this app's drawables with
                // getIdentifier, not a URL. Without a name the avatar is cleared, so a recycled
                // row does not keep another poster's picture.
                int resId = getResources().getIdentifier(topic.getCreateUser().getUserImg(),
                        "drawable", getApplicationInfo().packageName);
                holder.avatarPoster.setImageResource(resId);
            }
            else
            {
                holder.avatarPoster.setImageDrawable(null);
            }

            holder.namePoster.setText(topic.getCreateUser() == null ? null : topic.getCreateUser().getUsername());
            holder.dateTopic.setText(topic.getCreateDate());
            if(TextUtils.isEmpty(topic.getImageUrl()) == false)
            {
                // 使用通用图片加载器加载话题图片
                Logs.e(topic.getImageUrl());
                // Topic images are server-relative paths joined to the host.
                ImageLoader.getInstance().displayImage("http://203.0.113.1:8980" + topic.getImageUrl(), holder.pictureTopic);
            }
            else
            {
                // cancelDisplayTask stops a load still pending for this recycled view, so an old
                // picture cannot appear after the view is cleared.
                ImageLoader.getInstance().cancelDisplayTask(holder.pictureTopic);
                holder.pictureTopic.setImageDrawable(null);
            }
            holder.contentTopicText.setText(topic.getContent());
            holder.countTopicFavorite.setText(String.valueOf(topic.getFocusNum()));
            holder.countTopicReply.setText(String.valueOf(topic.getReplyNum()));

            // Hidden first and shown only for top topics, which resets recycled rows. INVISIBLE
            // keeps the icon's space in the layout.
            holder.topImage.setVisibility(View.INVISIBLE);
            if(topic.isTop())
            {
                holder.topImage.setVisibility(View.VISIBLE);
            }
            // 点击点赞数时对该话题点赞
            holder.countTopicFavorite.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Each bind installs a new listener that captures this row's topic and
                    // replaces the previous bind's listener. A tap sends a like request with the
                    // current user's id, and a successful reply reloads the list.
                    HttpUtilsAsync.post("http://203.0.113.1:8980/api/mobile/topic/zan/" + topic.getId(),
                            HttpParamsUtil.getTopicZanParams(KDapplication.getInstance().sUser.getId()),
                            new TopicZanHttpResponseHandler());
                }
            });
            return view;
        }
    }

    /**
     * @apiNote 加载布局的中间变量
     */
    static class ViewHolder
    {
        /**
         * Filled by ButterKnife.inject in the constructor. The fields are package-private so the
         * injector can assign them.
         */
        @InjectView(R.id.image_avatar_poster)
        ImageView avatarPoster;
        @InjectView(R.id.text_name_poster)
        TextView namePoster;
        @InjectView(R.id.text_date_topic)
        TextView dateTopic;
        @InjectView(R.id.image_pic_topic)
        ImageView pictureTopic;
        @InjectView(R.id.text_content_topic)
        TextView contentTopicText;
        @InjectView(R.id.text_count_favorite)
        TextView countTopicFavorite;
        @InjectView(R.id.text_count_reply)
        TextView countTopicReply;
        @InjectView(R.id.image_top)
        ImageView topImage;

        public ViewHolder(View view)
        {
            // Binds the row's eight child views; a row layout that lacks any of the ids throws
            // here.
            ButterKnife.inject(this, view);
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction)
    {
        // Pulls from any other direction are ignored.
        if(direction == SwipyRefreshLayoutDirection.TOP)
        {
            getTopicList();
        }
    }

    /**
     * 发送一个话题的响应处理
     */

    private class TopicPostHttpResponseHandler extends JsonHttpResponseHandler
    {
        @Override
        public void onStart()
        {
            super.onStart();
            // Created on the first post and reused after that. It is shown in onStart, so it is
            // already visible when the request goes out.
            if(mProgressDialog == null)
            {
                mProgressDialog = new ProgressDialog(CoterieActivity.this);
                mProgressDialog.setTitle("正在发帖，请稍等");
            }
            mProgressDialog.show();
        }

        @Override
        public void onFinish()
        {
            super.onFinish();
            // onFinish follows both success and failure, so the dialog closes in either case.
            if(mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
        {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Logs.e(errorResponse + "");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response)
        {
            super.onSuccess(statusCode, headers, response);
            Logs.e(response + "");
            try
            {
                if(response.getString("code").equalsIgnoreCase("SUCCESS"))
                {
                    // After a successful post the form is reset: the text is emptied and the
                    // picked path dropped, so the next post uses saveNoImg unless a new image is
                    // chosen. The preview returns to the placeholder drawable.
                    mPostEdit.clearFocus();
                    ToastUtil.showShort(CoterieActivity.this, "发帖成功");
                    mPostEdit.setText("");
                    mImagePost = null;
                    mChooseImage.setImageResource(R.drawable.u58);

                    // Sends the same request as getTopicList, so the new topic shows up in the
                    // refreshed first page.
                    HttpUtilsAsync.post("http://203.0.113.1:8980/api/mobile/topic/list/" + mCoterie.getId(),
                            HttpParamsUtil.getTopicListParams(1),
                            new TopicListHttpResponseHandler());
                }
                else
                {
                    ToastUtil.show(CoterieActivity.this, "服务器出现错误，请重试！");
                }
            }
            catch (JSONException e)
            {
                // Logs the exception together with the raw reply.
                Logs.e(e, response + "");
            }
        }
    }

    // 点赞成功后重新刷新话题列表
    private class TopicZanHttpResponseHandler extends JsonHttpResponseHandler
    {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
        {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Logs.e(errorResponse + " onFailure");
            // Failure logs the reply and shows a retry message.
            ToastUtil.show(CoterieActivity.this, "出现错误，请重试！");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response)
        {
            super.onSuccess(statusCode, headers, response);
            Logs.e(response + " onSuccess");
            try
            {
                if(response.getString("code").equalsIgnoreCase("SUCCESS"))
                {
                    getTopicList();
                    // The spinner is turned on after the reload request is sent;
                    // TopicListHttpResponseHandler's onFinish turns it off again.
                    mSwipyRefreshLayout.setRefreshing(true);
                }
                else
                {
                    ToastUtil.show(CoterieActivity.this, "服务器出现错误，请重试！");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }


}
