/*
 * Main coterie screen with two lists, the user's coteries and recommended ones, each shown through
 * an ArrayAdapter over a list field. init attaches the click handlers and adapters. Every onResume
 * posts two page-1 requests, and each reply handler runs briefOperation to replace its list and
 * then notifies that list's adapter. Taps on the text and search controls open other screens, and
 * a tapped row opens that coterie by id.
 */
package com.torlavio.run.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlavio.run.dto.Coterie;
import com.torlavio.run.dto.CoterieAvatar;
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

public class CoterieMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @InjectView(R.id.text_more_my_coterie)
    TextView mMoreMyCoterieText;
    @InjectView(R.id.text_more_recommended_coterie)
    TextView mMoreRecommendedCoterieText;
    @InjectView(R.id.list_view_my_coterie)
    ListView mMyCoterieListView;
    @InjectView(R.id.list_view_coterie_recommended)
    ListView mRecommendedCoterieListView;
    @InjectView(R.id.text_view_create_coterie)
    TextView mCreateCoterieText;
    @InjectView(R.id.image_button_coterie_search)
    ImageView mSearchCoterieImage;

    /**
     * Both lists are handed to their adapters in init and then changed in place by briefOperation,
     * so the adapters show new rows only after notifyDataSetChanged.
     */
    private List<Coterie> mMyCoteries = new ArrayList<Coterie>();
    private List<Coterie> mRecommendedCoteries = new ArrayList<Coterie>();

    @Override
    protected int getResId() {
        return R.layout.activity_coterie_main;
    }

    @Override
    protected void init() {
        // The activity itself handles all four clicks and tells them apart by view id in onClick.
        mMoreMyCoterieText.setOnClickListener(this);
        mMoreRecommendedCoterieText.setOnClickListener(this);
        mCreateCoterieText.setOnClickListener(this);
        mSearchCoterieImage.setOnClickListener(this);

        // The adapters wrap these field lists, not copies, which is why the lists are cleared and
        // refilled rather than reassigned.
        mMyCoterieListView.setAdapter(new CoterieAdapter(mMyCoteries));
        mMyCoterieListView.setOnItemClickListener(this);

        mRecommendedCoterieListView.setAdapter(new CoterieAdapter(mRecommendedCoteries));
        mRecommendedCoterieListView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so returning from any other screen reloads both
        // lists from page 1. The two replies can arrive in either order. KDapplication.sUser must
        // already be set.
        HttpUtilsAsync.post("http://203.0.113.10:8980/api/mobile/coterie/getMainPageUserFocus/" + KDapplication.sUser.getId(),
                HttpParamsUtil.getCoterieCreatedParams(1), new MyCoterieListHttpResponseHandler());
        HttpUtilsAsync.post("http://203.0.113.10:8980/api/mobile/coterie/selfRecommend/" + KDapplication.sUser.getId(),
                HttpParamsUtil.getCoterieReommondedParams(1), new RecommendedCoterieListHttpResponseHandler());
    }

    @Override
    public void onClick(View v) {
        // Ids other than these four are ignored.
        if (v.getId() == R.id.text_view_create_coterie) {
            CreateCoterieActivity.startActivity(this);
        } else if (v.getId() == R.id.text_more_my_coterie) {
            UserHistoryActivity.startActivity(this);
        } else if (v.getId() == R.id.text_more_recommended_coterie) {
            RecommendedCoterieActivity.startActivity(this);
        } else if (v.getId() == R.id.image_button_coterie_search) {
            SearchActivity.startActivity(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request code and result, and only redraws data already held. Fresh rows
        // come from the requests onResume sends.
        super.onActivityResult(requestCode, resultCode, data);
        // 刷新我的圈子列表
        ((ArrayAdapter) mMyCoterieListView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, and each adapter returns its own item, so the coterie
        // comes from whichever list was tapped.
        final Coterie coterie = (Coterie) parent.getAdapter().getItem(position);
        CoterieActivity.startActivity(this, coterie.getId());
    }

    /**
     * Shared by both handlers. A non-success code toasts and keeps the old list. On success an
     * empty rows array leaves the list empty.
     */
    private void briefOperation(JSONObject response,List<Coterie> list) throws JSONException {
        if (!response.getString("code").equalsIgnoreCase("SUCCESS")) {
            ToastUtil.show(this, "服务器出现错误，请重试！");
        } else {
            JSONObject data = response.getJSONObject("data");
            JSONArray rows = data.getJSONArray("rows");
            // The list is replaced, so repeated resumes do not stack duplicate rows, and only after
            // every row is read, so a row missing a key leaves the old rows.
            List<Coterie> coteries = new ArrayList<Coterie>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject coterieJsonObject = rows.getJSONObject(i);
                Coterie coterie = resolveJsonToCoterie(coterieJsonObject);
                coteries.add(coterie);
            }
            list.clear();
            list.addAll(coteries);
        }
    }

    /**
     * Same row mapping as the list fragment: every key except descr is required and throws
     * JSONException when missing, and descr is null when absent.
     */
    private Coterie resolveJsonToCoterie(JSONObject coterieJsonObject) throws JSONException {
        long id = coterieJsonObject.getLong("id");
        long createUserId = coterieJsonObject.getLong("createUser");
        String avatarUrl = coterieJsonObject.getString("img");
        String name = coterieJsonObject.getString("name");
        String address = coterieJsonObject.getString("address");
        int contextNum = coterieJsonObject.getInt("contextNum");
        String descr = null;
        if (coterieJsonObject.has("descr")) {
            descr = coterieJsonObject.getString("descr");
        }
        return new Coterie(id, createUserId, avatarUrl, name, address, descr, contextNum);
    }

    /**
     * Fills mRecommendedCoteries. A JSON error is printed and leaves both the list and its display
     * unchanged, because briefOperation throws before it clears the list.
     */
    private class RecommendedCoterieListHttpResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Logs.d("" + errorResponse);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Logs.e("" + response);
            super.onSuccess(statusCode, headers, response);
            try {
                briefOperation(response, mRecommendedCoteries);
                ((CoterieAdapter) mRecommendedCoterieListView.getAdapter()).notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as the recommended handler, but for mMyCoteries. onStart and onFinish only call
     * through to the base class.
     */
    private class MyCoterieListHttpResponseHandler extends JsonHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Logs.d("" + errorResponse);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Logs.e("" + response);
            super.onSuccess(statusCode, headers, response);
            try {
                briefOperation(response, mMyCoteries);
                ((CoterieAdapter) mMyCoterieListView.getAdapter()).notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getItem and the row count come from the list passed in, so they follow that list's contents
     * after each notify.
     */
    private class CoterieAdapter extends ArrayAdapter<Coterie> {
        public CoterieAdapter(List<Coterie> coteries) {
            super(CoterieMainActivity.this, R.layout.item_coterie, coteries);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row view gets a holder stored as its tag, and a recycled one reuses that
            // holder, so the id lookups run once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coterie, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Coterie coterie = getItem(position);
            // Clearing the image for an empty avatar string keeps a recycled row from showing a
            // previous coterie's avatar.
            if (!TextUtils.isEmpty(coterie.getAvatarUrl())) {
                viewHolder.mAvatarItemCoterie.setImageResource(CoterieAvatar.getResId(coterie.getAvatarUrl()));
            } else {
                viewHolder.mAvatarItemCoterie.setImageDrawable(null);
            }
            viewHolder.mNameItemCoterie.setText(coterie.getName());
            viewHolder.mBriefItemCoterie.setText(coterie.getBrief());
            viewHolder.mThumbupItemCoterie.setText(String.valueOf(coterie.getContextNum()));
            return convertView;
        }
    }

    /**
     * Kept in a row view's tag. ButterKnife fills its four views in the constructor.
     */
    static class ViewHolder {
        @InjectView(R.id.avatar_item_coterie)
        ImageView mAvatarItemCoterie;
        @InjectView(R.id.name_item_coterie)
        TextView mNameItemCoterie;
        @InjectView(R.id.thumbup_item_coterie)
        TextView mThumbupItemCoterie;
        @InjectView(R.id.brief_item_coterie)
        TextView mBriefItemCoterie;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }


}
