/*
 * Shows one coterie's details and lets the user follow or unfollow it. init reads the coterie id
 * from the launching intent and posts an info request; CoterieInfoHttpResponseHandler shows a
 * spinner, fills the header views, the member count and the horizontal member list from the JSON
 * reply, and records the follow state in mIsFocused. The follow button posts to the focus or
 * unfocus endpoint depending on mIsFocused, and the matching handler flips that flag and restyles
 * the button only when the reply's code is SUCCESS. Returning from the modify screen repeats the
 * info request so the page refreshes.
 */
package com.torlavio.run.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlavio.run.dto.Coterie;
import com.torlavio.run.dto.CoterieAvatar;
import com.torlavio.run.dto.CoterieClub;
import com.torlavio.run.util.HttpParamsUtil;
import com.torlavio.run.util.HttpUtilsAsync;
import com.torlavio.run.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Logs;

public class CoterieInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key carrying the coterie id as a long; both start helpers write it and init
     * reads it back.
     */
    private static final String EXTRA_COTERIE_ID = "coterie.id";
    /**
     * Request code for the modify screen; onActivityResult reloads the page only for this code.
     */
    private static final int REQUEST_MODIFY = 0;
    @InjectView(R.id.text_back)
    TextView mBackText;
    @InjectView(R.id.text_modify)
    TextView mModifyText;
    @InjectView(R.id.avatar_item_coterie)
    ImageView mCoterieAvaterImage;
    @InjectView(R.id.name_item_coterie)
    TextView mCoterieNameText;
    @InjectView(R.id.brief_item_coterie)
    TextView mCoterieBriefText;
    @InjectView(R.id.button_thumbup_coterie)
    Button mThumbupCoterieButton;
    @InjectView(R.id.text_location_coterie)
    TextView mCoterieAddressText;
    @InjectView(R.id.text_brief_coterie)
    TextView mCoterieBriefTextCopy;
    @InjectView(R.id.recycler_view_member_coterie)
    RecyclerView mMemberRecyclerView;
    @InjectView(R.id.thumbup_item_coterie)
    TextView mThumbupItemCoterie;

    @InjectView(R.id.image_member)
    ImageView mImageMember;
    @InjectView(R.id.text_count_member)
    TextView mTextCountMember;
    @InjectView(R.id.image_show_rank)
    ImageView mImageShowRank;


    /**
     * Holds only the id until the info reply arrives, then is replaced by the fully parsed
     * coterie.
     */
    private Coterie mCoterie;
    private CoterieInfoHttpResponseHandler mCoterieInfoHttpResponseHandler;
    private CoterieFocusHttpResponseHandler mCoterieFocusHttpResponseHandler;
    private CoterieUnfocusHttpResponseHandler mCoterieUnfocusHttpResponseHandler;
    /**
     * Whether the current user follows this coterie; it decides which endpoint the follow button
     * posts to.
     */
    private boolean mIsFocused;

    /**
     * Created lazily on the first info request and reused by every later refresh.
     */
    private ProgressDialog mProgressDialog;
    private MembersAdapter mAdapter;
    /**
     * Backing list for MembersAdapter; cleared and refilled on each successful info reply before
     * the adapter is notified.
     */
    private List<Member> mMemebers = new ArrayList<>();

    public static void startActivity(Context context, long coterieId) {
        Intent intent = new Intent(context, CoterieInfoActivity.class);
        intent.putExtra(EXTRA_COTERIE_ID, coterieId);
        context.startActivity(intent);
    }

    /**
     * Same as startActivity but through startActivityForResult, so the caller later receives
     * requestCode in its onActivityResult.
     */
    public static void startActivityForResult(Activity activity, long coterieId, int requestCode) {
        Intent intent = new Intent(activity, CoterieInfoActivity.class);
        intent.putExtra(EXTRA_COTERIE_ID, coterieId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_coterie_info;
    }

    @Override
    protected void init() {
        mThumbupItemCoterie.setVisibility(View.GONE);

        // 成员列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal so member avatars scroll in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMemberRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new MembersAdapter();
        mMemberRecyclerView.setAdapter(mAdapter);

        mCoterie = new Coterie();
        // Falls back to -1 when the intent carries no id extra, and that value then ends up in the
        // request path.
        mCoterie.setId(getIntent().getLongExtra(EXTRA_COTERIE_ID, -1));

        mCoterieFocusHttpResponseHandler = new CoterieFocusHttpResponseHandler();
        mCoterieUnfocusHttpResponseHandler = new CoterieUnfocusHttpResponseHandler();

        mCoterieInfoHttpResponseHandler = new CoterieInfoHttpResponseHandler();

        String requestUrl = "http://203.0.113.10:8980/api/mobile/coterie/" + mCoterie.getId();
        // The reply goes to CoterieInfoHttpResponseHandler, which shows the spinner and fills the
        // views.
        HttpUtilsAsync.post(requestUrl,HttpParamsUtil.getCoterieInfoParams(KDapplication.getInstance().sUser.getId()), mCoterieInfoHttpResponseHandler);
    }

    @OnClick(R.id.image_show_rank)
    public void showRanking(View view) {
        // Only shows a toast; member avatar taps also end up here through onClick.
        ToastUtil.show(this, "显示成员排行");
    }

    @OnClick(R.id.text_back)
    public void goBack(View view) {
        finish();
        // Called right after finish so this exit uses the slide animation instead of the default
        // one.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @OnClick(R.id.button_thumbup_coterie)
    public void focusCoterie(View view) {
        // Toggles the state: a followed coterie is unfollowed, otherwise followed. mIsFocused
        // changes only when a reply's code is SUCCESS, so taps made before then post the same
        // request again.
        if (mIsFocused) {
            HttpUtilsAsync.post("http://203.0.113.10:8980/api/mobile/coterie/unfocus", HttpParamsUtil.getCoterieFocusParams(KDapplication.getInstance().sUser.getId(), mCoterie.getId()), mCoterieUnfocusHttpResponseHandler);
        } else {
            HttpUtilsAsync.post("http://203.0.113.10:8980/api/mobile/coterie/focus", HttpParamsUtil.getCoterieFocusParams(KDapplication.getInstance().sUser.getId(), mCoterie.getId()), mCoterieFocusHttpResponseHandler);
        }
    }

    @OnClick(R.id.text_modify)
    public void modifyCoterie(View view) {
        // Opens the edit screen with REQUEST_MODIFY so onActivityResult reloads the details when
        // it returns.
        CreateCoterieActivity.modifyCoterie(this, REQUEST_MODIFY, mCoterie.getId());
    }

    /**
     * Stores the follow state and restyles the button: gray with the followed label when true,
     * orange #FF6531 with the follow label when false.
     */
    private void lightOnFocus(boolean isFocused) {
        mIsFocused = isFocused;
        if(isFocused) {
            mThumbupCoterieButton.setBackgroundResource(android.R.color.darker_gray);
            mThumbupCoterieButton.setText("已关注");
        } else{
            mThumbupCoterieButton.setBackgroundColor(Color.parseColor("#FF6531"));
            mThumbupCoterieButton.setText("关注圈子");
        }
    }

    @Override
    public void onClick(View v) {

        showRanking(v);
    }

    /**
     * Handles the reply to a follow request; a code other than SUCCESS, compared ignoring case,
     * only shows a retry toast and keeps the current state.
     */
    private class CoterieFocusHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // A failed request is only logged, and the button keeps its current look.
            Logs.e("" + errorResponse);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                String code = response.getString("code");
                if (!code.equalsIgnoreCase("SUCCESS")) {
                    ToastUtil.showShort(CoterieInfoActivity.this, "服务器出现错误，请重试！");
                } else {
                    ToastUtil.showShort(CoterieInfoActivity.this, "关注成功");
                    mIsFocused = true;
                    lightOnFocus(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logs.e(e, "" + response);
            }
        }
    }

    /**
     * Mirror of the follow handler for unfollowing; on success it clears mIsFocused and puts the
     * orange button back.
     */
    private class CoterieUnfocusHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Logs.e("" + errorResponse);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                String code = response.getString("code");
                if (!code.equalsIgnoreCase("SUCCESS")) {
                    ToastUtil.showShort(CoterieInfoActivity.this, "服务器出现错误，请重试！");
                } else {
                    ToastUtil.show(CoterieInfoActivity.this, "取消关注成功");
                    mIsFocused = false;
                    lightOnFocus(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logs.e(e, "" + response);
            }
        }
    }

    private class CoterieInfoHttpResponseHandler extends JsonHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(CoterieInfoActivity.this);
            }
            mProgressDialog.setMessage("正在下载...");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onFinish follows both success and failure, so the dialog is dismissed only if it is
            // still showing.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);

            Logs.e("" + errorResponse);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Logs.e("" + response);
            try {
                String code = response.getString("code");
                // Only a SUCCESS code, in any case, leads to parsing data; anything else shows an
                // error toast and leaves the views as they were.
                if (!code.equalsIgnoreCase("SUCCESS")) {
                    Toast.makeText(CoterieInfoActivity.this, "服务器出错，请稍后再试。", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject dataObj = response.getJSONObject("data");

                    long id = dataObj.getLong("id");
                    long userId = dataObj.getLong("createUser");
                    // The creator's image is optional. Its name is looked up as a drawable in this
                    // package, and getIdentifier returns 0 when no drawable matches.
                    if(dataObj.getJSONObject("createUserObj").has("userImg"))
                    {
                        String userImgS = dataObj.getJSONObject("createUserObj").getString("userImg");
                        System.out.println("群主的头像"+userImgS);
                        int resId=getResources().getIdentifier(userImgS, "drawable", getApplicationInfo().packageName);
                        mImageMember.setImageResource(resId);
                    }
                    String img = dataObj.getString("img");
                    String name = dataObj.getString("name");
                    String address = dataObj.getString("address");
                    int membersNum = dataObj.getInt("membersNum");
                    // descr is optional and stays null when absent. The other fields are required,
                    // and a missing one throws JSONException, which skips every update below.
                    String descr = null;
                    if(dataObj.has("descr")) {
                        descr = dataObj.getString("descr");
                    }
                    mIsFocused = dataObj.getBoolean("curUserIsFocus");

                    // Replaces the id-only coterie from init, so later follow and refresh requests
                    // use this object's id.
                    mCoterie = new Coterie(id,userId,img,name,address,descr,membersNum);

                    // Also registers the parsed coterie with the shared CoterieClub instance.
                    CoterieClub.getInstance(CoterieInfoActivity.this).addCoterie(mCoterie);

                    // 设置图像
                    if (!TextUtils.isEmpty(mCoterie.getAvatarUrl())) {
                        mCoterieAvaterImage.setImageResource(CoterieAvatar.getResId(mCoterie.getAvatarUrl()));
                    }
                    mCoterieNameText.setText(mCoterie.getName());
                    mCoterieBriefText.setText(mCoterie.getBrief());
                    mCoterieAddressText.setText(mCoterie.getAddress());
                    mCoterieBriefTextCopy.setText(mCoterie.getBrief());

                    // 设置成员数目
                    mTextCountMember.setText(String.valueOf(mCoterie.getContextNum()));
                    // The creator sees the modify link; anyone else sees the follow button
                    // instead.
                    if(mCoterie.getCreateUserId() == KDapplication.getInstance().sUser.getId()) {
                        mModifyText.setVisibility(View.VISIBLE);
                    } else{
                        mThumbupCoterieButton.setVisibility(View.VISIBLE);
                    }

                    // Initial styling; unlike lightOnFocus, the unfollowed branch only sets the
                    // text and keeps the layout's background.
                    if(mIsFocused){
                        mThumbupCoterieButton.setBackgroundResource(android.R.color.darker_gray);
                        mThumbupCoterieButton.setText("已关注");
                    } else{
                        mThumbupCoterieButton.setText("关注圈子");
                    }

                    JSONArray membersJSONArray = dataObj.getJSONArray("members");

                    // 解析成员信息，并显示图像
                    mMemebers.clear();
                    for (int i = 0; i < membersJSONArray.length(); i++) {
                        JSONObject memberJsonObj = membersJSONArray.getJSONObject(i);
                        Member member = new Member();
                        member.username = memberJsonObj.getString("username");
                        if(memberJsonObj.has("realname")) {
                            member.realname = memberJsonObj.getString("realname");
                        }
                        if(memberJsonObj.has("userImg")) {
                            member.userImage = memberJsonObj.getString("userImg");
                        }
                        mMemebers.add(member);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class MembersAdapter extends RecyclerView.Adapter<MembersViewHolder> {

        @Override
        public MembersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            View itemView = inflater.inflate(R.layout.image_member, parent, false);
            return new MembersViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MembersViewHolder holder, int position) {
            Member member = mMemebers.get(position);
            // Resolves the member's image name to a drawable in this package, or uses 0 when there
            // is no name or no match. Setting 0 leaves the row without an image, so a recycled row
            // drops the previous member's avatar.
            int resId=member.userImage == null ? 0 : getResources().getIdentifier(member.userImage, "drawable", getApplicationInfo().packageName);
            holder.mImageView.setImageResource(resId);
            holder.itemView.setOnClickListener(CoterieInfoActivity.this);
        }

        @Override
        public int getItemCount() {
            return mMemebers.size();
        }
    }

    /**
     * Static so it holds no reference to the activity; the constructor has ButterKnife fill
     * mImageView from the row view.
     */
    static class MembersViewHolder extends RecyclerView.ViewHolder{
        @InjectView(R.id.image_member)
        ImageView mImageView;

        public MembersViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Parsed member entry; only userImage is read when rows are bound.
     */
    private class Member{
        String username;
        String realname;
        String userImage;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 修改完圈子，刷新界面
        if (requestCode == REQUEST_MODIFY) {
            String requestUrl = "http://203.0.113.10:8980/api/mobile/coterie/" + mCoterie.getId();
            HttpUtilsAsync.post(requestUrl, HttpParamsUtil.getCoterieInfoParams(KDapplication.getInstance().sUser.getId()), mCoterieInfoHttpResponseHandler);
        }
    }

}
