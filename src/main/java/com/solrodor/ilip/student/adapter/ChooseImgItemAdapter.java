/*
 * Adapter for a set of image choices. Each item loads a decrypted image and shows or hides three
 * overlay layouts. IlipBaseAdapter drives the flow: getViewHolder supplies a BooktHolder,
 * initAdapterView finds the views once per created view, and setHolderContent fills them for a
 * position. The count, item, id and getView overrides only delegate to the base class.
 */
package com.solrodor.ilip.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.entity.ChooseStateInfo;
import com.solrodor.ilip.student.utils.FileUtils;
import com.solrodor.ilip.student.view.RoundedImageView;

import java.io.File;

public class ChooseImgItemAdapter extends IlipBaseAdapter<ChooseStateInfo> {

    /**
     * Kept for Glide and for the decryption call in setHolderContent.
     */
    private Context context;

    public ChooseImgItemAdapter(Context context) {
        super(context);
        this.context = context;
    }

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

    @Override
    protected int getContentViewResource() {
        return R.layout.layout_choose_img_item;
    }

    @Override
    protected void initAdapterView(ViewHolder viewHolder, View view) {
        BooktHolder holder = (BooktHolder) viewHolder;
        holder.img_iv = (RoundedImageView) view.findViewById(R.id.img_iv);
        holder.dui_layout = (RelativeLayout) view.findViewById(R.id.dui_layout);
        holder.cuo_layout = (RelativeLayout) view.findViewById(R.id.cuo_layout);
        holder.nor_layout = (RelativeLayout) view.findViewById(R.id.nor_layout);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new BooktHolder();
    }

    @Override
    protected void setHolderContent(ViewHolder viewHolder, int position) {
        BooktHolder holder = (BooktHolder) viewHolder;
        // With no list set, the recycled view keeps whatever it showed before.
        if (list != null) {
            ChooseStateInfo chooseStateInfo = list.get(position);
            // The stored url is wrapped as a File, and its path goes through FileUtils.decryption
            // before Glide loads the result.
            File file=new File(chooseStateInfo.getUrl());
            Glide.with(context).load(FileUtils.decryption(context, file.getPath())).into(holder.img_iv);
            // getIsCorrect must be non-null. Empty means ungraded, so both dui_layout and
            // cuo_layout are hidden. true in any case shows dui_layout, and any other non-empty
            // value shows cuo_layout.
            if (!chooseStateInfo.getIsCorrect().equalsIgnoreCase("")) {
                if (chooseStateInfo.getIsCorrect().equalsIgnoreCase("true")) {
                    holder.dui_layout.setVisibility(View.VISIBLE);
                    holder.cuo_layout.setVisibility(View.GONE);
                    holder.nor_layout.setVisibility(View.GONE);
                } else {
                    holder.cuo_layout.setVisibility(View.VISIBLE);
                    holder.dui_layout.setVisibility(View.GONE);
                    holder.nor_layout.setVisibility(View.GONE);
                }
            } else {
                // Both layouts are hidden explicitly because recycled views may still show them
                // from an earlier position.
                holder.cuo_layout.setVisibility(View.GONE);
                holder.dui_layout.setVisibility(View.GONE);
            }
            // isCheck alone decides nor_layout, overriding the GONE set above. For example,
            // isCorrect TRUE with isCheck true leaves dui_layout and nor_layout visible and
            // cuo_layout gone.
            if (chooseStateInfo.isCheck()) {
                holder.nor_layout.setVisibility(View.VISIBLE);
            } else {
                holder.nor_layout.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Caches the image and the three overlay layouts found in initAdapterView, so setHolderContent
     * does no lookups.
     */
    private class BooktHolder extends ViewHolder {
        private RoundedImageView img_iv;
        private RelativeLayout dui_layout;
        private RelativeLayout cuo_layout;
        private RelativeLayout nor_layout;
    }
}
