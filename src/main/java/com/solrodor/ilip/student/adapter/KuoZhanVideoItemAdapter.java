/*
 * Shows a list of drawable resource ids, one row of layout_kuozhan_video_item per id, with each
 * row's rounded image set from its id. Recycling comes from IlipBaseAdapter, which calls
 * getViewHolder and initAdapterView once per inflated row and setHolderContent on every bind.
 */
package com.solrodor.ilip.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.view.RoundedImageView;

public class KuoZhanVideoItemAdapter extends IlipBaseAdapter<Integer> {

    public KuoZhanVideoItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.layout_kuozhan_video_item;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new BooktHolder();
    }

    @Override
    protected void initAdapterView(ViewHolder viewHolder, View convertView) {
        // The cast holds because getViewHolder in this class returns a BooktHolder.
        BooktHolder holder = (BooktHolder) viewHolder;
        holder.info_tv = (TextView) convertView.findViewById(R.id.info_tv);
        holder.book_name_tv = (TextView) convertView.findViewById(R.id.book_name_tv);
        holder.video_iv =(RoundedImageView) convertView.findViewById(R.id.video_iv);
    }

    @Override
    protected void setHolderContent(ViewHolder viewHolder, int position) {
        BooktHolder holder = (BooktHolder) viewHolder;
        if(list!=null) {
            // Each item is unboxed to an int resource id, so a null element would throw here.
            int imageRes = list.get(position);
            holder.video_iv.setImageResource(imageRes);
        }
    }

    /**
     * These four overrides only delegate to IlipBaseAdapter and change no behaviour.
     */
    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    private class BooktHolder extends ViewHolder{
        private RoundedImageView video_iv;
        private TextView book_name_tv;
        private TextView info_tv;
    }
}
