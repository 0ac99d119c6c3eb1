/*
 * Adapter for a horizontal gallery list that binds each string to an inflated item layout whose
 * text uses a font loaded from the assets folder. Strings of eight or more characters are read as
 * yyyyMMdd and shown as month and day, while shorter strings are shown unchanged. A click listener
 * set before rows are bound is attached to every row bound afterwards, and it reports the row view
 * and its position.
 */
package com.braberio.kdapp.test.custom.firstpager;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braberio.kdapp.test.R;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder>
{
    private LayoutInflater mInflater;
    /**
     * Kept as the same list object the caller passed in, so the item count and bound text always
     * read that list.
     */
    private List<String> mDatas;
    private OnItemClickLitener mOnItemClickLitener;
    private OnItemScrollChangeListener mItemScrollChangeListener;
    /**
     * Rows bound while this is still null get no click handler, so set it before the list is
     * shown.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    public void setOnItemScrollChangeListener(OnItemScrollChangeListener mItemScrollChangeListener)
    {
        this.mItemScrollChangeListener = mItemScrollChangeListener;
    }

    private Context con;
    private View mCurrentView;
    public GalleryAdapter(Context context, List<String> datats)
    {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        con = context;
    }

    @Override
    public int getItemCount()
    {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View arg0)
        {
            super(arg0);
        }
        TextView mTxt;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view = mInflater.inflate(R.layout.recycleview_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mTxt = (TextView) view
                .findViewById(R.id.tv_recycleview_item);
        // The font is loaded each time a holder is created, not on each bind, so recycled holders
        // keep the typeface they were given.
        Typeface tf = Typeface.createFromAsset(con.getAssets(), "fangzhengjianti.ttf");
        viewHolder.mTxt.setTypeface(tf);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Only characters 4 to 7 are used for long strings; for example "xxxx0712" becomes
        // "07月12日".
        if(mDatas.get(position).length() < 8){
            viewHolder.mTxt.setText(
                    mDatas.get(position) );
        }
        else
            // yyyyMMdd is shown as "MM月dd日"
            viewHolder.mTxt.setText(
                    mDatas.get(position).substring(4,6)+"月"+ mDatas.get(position).substring(6,8)+"日");
        if (mOnItemClickLitener != null)
        {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The position is captured when the row is bound, so the click reports that
                    // bound position.
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
    }

    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }
    public interface OnItemScrollChangeListener
    {
        void onChange(View view, int position);
    }
}
