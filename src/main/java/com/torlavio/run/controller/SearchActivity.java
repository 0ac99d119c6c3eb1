/*
 * Runs a live coterie search. Each query change posts the trimmed text to a search endpoint, and a
 * per-request handler parses the returned rows into Coterie objects. The handler swaps them into
 * the list shared with the adapter and switches between the result list and the create panel. The
 * adapter draws each row through a ViewHolder cached in the row's tag. Tapping a row opens that
 * coterie by its id.
 */
package com.torlavio.run.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.braberio.kdapp.test.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlavio.run.dto.Coterie;
import com.torlavio.run.dto.CoterieAvatar;
import com.torlavio.run.util.BasicUtils;
import com.torlavio.run.util.HttpParamsUtil;
import com.torlavio.run.util.HttpUtilsAsync;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Logs;

/**
 * Lets the user search coteries as they type. An empty query, or one that matches nothing, shows
 * the create-coterie panel; matches show in the result list.
 */
public class SearchActivity extends BaseActivity implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener {
    @InjectView(R.id.search_view)
    SearchView mSearchView;
    @InjectView(R.id.list_search)
    ListView mSearchList;
    @InjectView(R.id.linear_create)
    LinearLayout mCreateLinear;
    @InjectView(R.id.button_coterie_create)
    Button mCreateCoterieButton;

    /**
     * The adapter's backing list: the handler changes it in place with clear and addAll, so the
     * adapter shows new rows once notifyDataSetChanged runs.
     */
    private List<Coterie> mCoteries = new ArrayList<>();
    private CoterieAdapter mAdapter;

    public static void startActivity(Context context) {
        BasicUtils.sendIntent(context, SearchActivity.class);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_search;
    }

    @Override
    protected void init() {
        mSearchView.setOnQueryTextListener(this);

        // The adapter is built on mCoteries itself, which is why the handler never has to swap
        // adapters.
        mAdapter = new CoterieAdapter(mCoteries);
        mSearchList.setAdapter(mAdapter);
        mSearchList.setOnItemClickListener(this);
    }

    /**
     * overridePendingTransition comes right after starting the create screen so the slide
     * animation applies to that transition.
     */
    @OnClick(R.id.button_coterie_create)
    public void createCoterie(View view) {
        CreateCoterieActivity.startActivity(this);
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * The transition is overridden after finish so the closing animation replaces the default one.
     */
    @OnClick(R.id.text_back)
    public void goBack(View view) {
        finish();
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to SearchView's default handling; the search already runs
        // on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Reads the box instead of s and trims it, so a query of only spaces counts as empty. The
        // handler compares against this same trimmed form.
        String text = mSearchView.getQuery().toString().trim();
        Logs.e("text: " + text);
        if (TextUtils.isEmpty(text)) {
            hideCoterieList();
        }
        else {
            // One request is sent per text change, and each successful response for the query
            // still in the box replaces the whole list.
            HttpUtilsAsync.post("http://203.0.113.10:8980/api/mobile/coterie/search", HttpParamsUtil.getCoterieSearchParams(text), new SearchHttpResponseHandler(text));
        }
        // True tells SearchView the change was handled here.
        return true;
    }

    /**
     * The list and the create panel are shown one at a time; each helper hides the other view.
     */
    private void showCoterieList() {
        mCreateLinear.setVisibility(View.GONE);
        mSearchList.setVisibility(View.VISIBLE);
    }

    private void hideCoterieList() {
        mSearchList.setVisibility(View.GONE);
        mCreateLinear.setVisibility(View.VISIBLE);
    }

    /**
     * One handler is made per request and keeps the text it was sent with. Failures only reach the
     * superclass, so the screen keeps its last list and visibility.
     */
    private class SearchHttpResponseHandler extends JsonHttpResponseHandler {
        /** The query this request searched for; an answer that arrives after the box changed is dropped. */
        private final String mText;

        SearchHttpResponseHandler(String text) {
            mText = text;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
            super.onSuccess(statusCode, headers, json);
            Logs.e("" + json);
            // The same trim as in onQueryTextChange is used, so a reply for "run" still applies
            // when the box reads " run ".
            if (!mText.equals(mSearchView.getQuery().toString().trim())) {
                return;
            }
            try {
                // The code is compared ignoring case. Any other value shows a toast and leaves the
                // list alone; a missing code key throws and lands in the catch below.
                if (json.getString("code").equalsIgnoreCase("SUCCESS")) {
                    List<Coterie> found = new ArrayList<>();
                    /** 拿到圈子列表 */
                    JSONArray coteries = json.getJSONObject("data").getJSONArray("rows");
                    // Every row needs all seven fields. A missing one throws JSONException before
                    // the list is touched, so the current rows stay as they are.
                    for (int index = 0; index < coteries.length(); index++) {
                        JSONObject jsonCoterie = coteries.getJSONObject(index);
                        long id = jsonCoterie.getLong("id");
                        String name = jsonCoterie.getString("name");
                        String brief = jsonCoterie.getString("descr");
                        String address = jsonCoterie.getString("address");
                        int contextNum = jsonCoterie.getInt("contextNum");
                        long createUser = jsonCoterie.getLong("createUser");
                        String img = jsonCoterie.getString("img");
                        // The arguments are in a different order than they are parsed: id,
                        // createUser, img, name, address, then descr as brief, then contextNum.
                        Coterie coterie = new Coterie(id, createUser, img, name, address, brief, contextNum);
                        found.add(coterie);
                    }
                    mCoteries.clear();
                    mCoteries.addAll(found);
                    // No match shows the create panel, which says that nothing was found.
                    if (mCoteries.isEmpty()) {
                        hideCoterieList();
                    } else {
                        showCoterieList();
                    }
                    // This is the mAdapter set on mSearchList in init, so the cast holds.
                    CoterieAdapter adapter = (CoterieAdapter) mSearchList.getAdapter();
                    adapter.notifyDataSetChanged();
                }
                else {
                    Toast.makeText(SearchActivity.this, "服务器出现错误，请重试！", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // A parse error is only printed; the list and which panel shows stay as before.
                e.printStackTrace();
            }
        }
    }

    private class CoterieAdapter extends ArrayAdapter<Coterie> {

        public CoterieAdapter(List<Coterie> coteries) {
            // The layout id goes to the superclass, but getView inflates item_coterie itself.
            super(SearchActivity.this, R.layout.item_coterie, coteries);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its holder stored in the tag. A recycled row reuses the
            // holder from its tag, so the views are looked up only once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coterie, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            Coterie coterie = getItem(position);
            // A null or empty avatar URL clears the image, so a recycled row does not keep the
            // previous coterie's avatar. Otherwise CoterieAvatar.getResId turns the URL into a
            // drawable resource.
            if (!TextUtils.isEmpty(coterie.getAvatarUrl())) {
                holder.mAvatarItemCoterie.setImageResource(CoterieAvatar.getResId(coterie.getAvatarUrl()));
            } else {
                holder.mAvatarItemCoterie.setImageDrawable(null);
            }
            holder.mNameItemCoterie.setText(coterie.getName());
            holder.mBriefItemCoterie.setText(coterie.getBrief());
            // The count is turned into a String because setText with an int would treat it as a
            // resource id.
            holder.mThumbupItemCoterie.setText(String.valueOf(coterie.getContextNum()));
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes from mSearchList, whose adapter is mAdapter, so it indexes mCoteries
        // directly.
        Coterie coterie = mAdapter.getItem(position);
        CoterieActivity.startActivity(this, coterie.getId());
    }

    /**
     * It is static so a row holder keeps no reference to the activity; its fields are filled by
     * ButterKnife.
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
            // Binds the four row views under the given row view into this holder's fields.
            ButterKnife.inject(this, view);
        }
    }

}
