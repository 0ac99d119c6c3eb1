/*
 * Shows the user's own coteries and a list of recommended ones, and sends taps to other screens.
 * init gives each ListView a CoterieAdapter wrapped around its own list field. Each onResume posts
 * one request per list, and the matching handler parses the reply in briefOperation into that same
 * list and then calls notifyDataSetChanged. Because ArrayAdapter works on the list object it was
 * given, filling the lists in place is what updates the screen. A row tap in either list opens
 * that coterie by id.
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

public class CoterieMainFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.text_view_create_coterie)
    TextView mCreateCoterieText;
    @InjectView(R.id.image_button_coterie_search)
    ImageView mSearchCoterieImage;
    @InjectView(R.id.text_more_my_coterie)
    TextView mMoreMyCoterieText;
    @InjectView(R.id.text_more_recommended_coterie)
    TextView mMoreRecommendedCoterieText;
    @InjectView(R.id.list_view_my_coterie)
    ListView mMyCoterieListView;
    @InjectView(R.id.list_view_coterie_recommended)
    ListView mRecommendedCoterieListView;

    /**
     * These are the backing lists for the two adapters. They are only cleared and refilled, never
     * reassigned, so the adapters keep seeing their contents.
     */
    private List<Coterie> mMyCoteries = new ArrayList<>();
    private List<Coterie> mRecommendedCoteries = new ArrayList<>();

    public static CoterieMainFragment newInstance() {
        return new CoterieMainFragment();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getResId() {
        return R.layout.activity_coterie_main;
    }

    @Override
    protected void init() {
        // One click handler serves all four header views and one item handler serves both lists.
        // onClick tells the header views apart by view id.
        mMoreMyCoterieText.setOnClickListener(this);
        mMoreRecommendedCoterieText.setOnClickListener(this);
        mCreateCoterieText.setOnClickListener(this);
        mSearchCoterieImage.setOnClickListener(this);
        mMyCoterieListView.setAdapter(new CoterieAdapter(mMyCoteries));
        mMyCoterieListView.setOnItemClickListener(this);
        mRecommendedCoterieListView.setAdapter(new CoterieAdapter(mRecommendedCoteries));
        mRecommendedCoterieListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists are fetched again on every resume, with the current user's id appended to
        // each path. Each reply goes to its own handler, which updates only its own list.
        HttpUtilsAsync.post("http://203.0.113.10:8980/api/mobile/coterie/getMainPageUserFocus/" + KDapplication.getInstance().sUser.getId(), HttpParamsUtil.getCoterieCreatedParams(1), new MyCoterieListHttpResponseHandler());
        HttpUtilsAsync.post("http://203.0.113.10:8980/api/mobile/coterie/selfRecommend/" + KDapplication.getInstance().sUser.getId(), HttpParamsUtil.getCoterieReommondedParams(1), new RecommendedCoterieListHttpResponseHandler());
    }

    @Override
    public void onClick(View v) {
        // Only the four views given this listener in init reach here, and each id opens a
        // different screen.
        if (v.getId() == R.id.text_view_create_coterie) {
            CreateCoterieActivity.startActivity(getActivity());
        } else if (v.getId() == R.id.text_more_my_coterie) {
            UserHistoryActivity.startActivity(getActivity());
        } else if (v.getId() == R.id.text_more_recommended_coterie) {
            RecommendedCoterieActivity.startActivity(getActivity());
        } else if (v.getId() == R.id.image_button_coterie_search) {
            SearchActivity.startActivity(getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws the first list from its current contents whenever any started activity returns.
        // It sends no new request.
        CoterieAdapter adapter = (CoterieAdapter) mMyCoterieListView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //handle myCoterieListView and mRecommendedCoterieListView
        Coterie coterie = (Coterie) parent.getAdapter().getItem(position);
        // parent is whichever list was tapped, so reading the item from its adapter picks the
        // right list without checking which one it is.
        CoterieActivity.startActivity(getActivity(), coterie.getId());
    }

    /**
     * Handles the reply for the first list. On success it rebuilds mMyCoteries and redraws that
     * list, and on failure it only logs.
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
            // If errorResponse is null, adding an empty string logs the text null instead of
            // throwing.
            Logs.d(errorResponse + "");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Logs.e(response + "");
            super.onSuccess(statusCode, headers, response);
            try {
                // A JSONException from briefOperation leaves the list as it was and skips the
                // redraw.
                briefOperation(response, mMyCoteries);
                CoterieAdapter adapter = (CoterieAdapter) mMyCoterieListView.getAdapter();
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same flow as the handler above, but it fills mRecommendedCoteries and redraws the
     * recommended list.
     */
    private class RecommendedCoterieListHttpResponseHandler extends JsonHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Logs.d(errorResponse + "");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Logs.e(response + "");
            super.onSuccess(statusCode, headers, response);
            try {
                briefOperation(response, mRecommendedCoteries);
                CoterieAdapter adapter = (CoterieAdapter) mRecommendedCoterieListView.getAdapter();
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the reply's status, then turns data.rows into Coterie objects and swaps them into
     * coteries. A code other than SUCCESS, compared ignoring case, shows an error toast if the
     * fragment is still attached and returns with the list untouched. Example: a reply with three
     * rows leaves coteries holding exactly those three, in reply order, and an empty rows array
     * empties it.
     */
    private void briefOperation(JSONObject response, List<Coterie> coteries) throws JSONException {
        if (!response.getString("code").equalsIgnoreCase("SUCCESS")) {
            if (getActivity() != null) {
                ToastUtil.show(getActivity(), "服务器出现错误，请重试！");
            }
            return;
        }
        JSONObject jsonData = response.getJSONObject("data");
        JSONArray jsonArray = jsonData.getJSONArray("rows");
        // The list is replaced only after every row is read, so a response missing a key throws
        // before the old rows are lost.
        List<Coterie> rows = new ArrayList<Coterie>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject coterieJsonObject = jsonArray.getJSONObject(i);
            Coterie coterie = resolveJsonToCoterie(coterieJsonObject);
            rows.add(coterie);
        }
        coteries.clear();
        coteries.addAll(rows);
    }

    /**
     * Reads one row. id, createUser, img, name, address and contextNum are required, and a missing
     * one throws JSONException, which makes briefOperation abandon the whole reply. descr is
     * optional and stays null when absent.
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
     * ArrayAdapter over one of the fragment's lists that draws each coterie with the item_coterie
     * row layout.
     */
    private class CoterieAdapter extends ArrayAdapter<Coterie> {

        public CoterieAdapter(List<Coterie> coteries) {
            super(getActivity(), R.layout.item_coterie, coteries);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A row view is inflated only when there is none to reuse. Its ViewHolder is stored as
            // the view's tag, so a recycled view skips the id lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coterie, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Coterie coterie = getItem(position);
            // An empty avatar key clears the image that a recycled row view may still show.
            if (!TextUtils.isEmpty(coterie.getAvatarUrl())) {
                viewHolder.mAvatarItemCoterie.setImageResource(CoterieAvatar.getResId(coterie.getAvatarUrl()));
            } else {
                viewHolder.mAvatarItemCoterie.setImageDrawable(null);
            }
            viewHolder.mNameItemCoterie.setText(coterie.getName());
            viewHolder.mBriefItemCoterie.setText(coterie.getBrief());
            // String.valueOf is needed because setText with a bare int would treat the count as a
            // string resource id.
            viewHolder.mThumbupItemCoterie.setText(String.valueOf(coterie.getContextNum()));
            return convertView;
        }
    }

    /**
     * Holds one row's views, and being static it keeps no reference to the fragment.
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
