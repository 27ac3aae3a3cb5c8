/*
 * Adapter whose items are Integer drawable resource ids, each shown as the image of a news row
 * built from layout_news_item. It fills in the hooks of IlipBaseAdapter: the layout id, a holder
 * subclass, the lookup of the row's four views, and the content for each position. The count,
 * item, id and view methods only defer to the base class.
 */
package com.solrodor.ilip.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.view.RoundedImageView;

public class NewsItemAdapter extends IlipBaseAdapter<Integer> {

    
	public NewsItemAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getContentViewResource() {
		return R.layout.layout_news_item;
	}

	@Override
	protected void initAdapterView(ViewHolder viewHolder, View view) {
		// The cast holds only for holders made by getViewHolder, which always returns a
		// BooktHolder.
		BooktHolder holder = (BooktHolder) viewHolder;
		holder.news_content_tv = (TextView) view.findViewById(R.id.news_content_tv);
		holder.state_iv = (ImageView) view.findViewById(R.id.state_iv);
        holder.news_title_tv = (TextView) view.findViewById(R.id.news_title_tv);
        holder.news_iv = (RoundedImageView) view.findViewById(R.id.news_iv);
	}
	
	private class BooktHolder extends ViewHolder{
		private TextView news_content_tv;
		private ImageView state_iv;
        private TextView news_title_tv;
        private RoundedImageView news_iv;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new BooktHolder();
	}

	/**Shows the item's image resource in the holder.*/
	@Override
	protected void setHolderContent(ViewHolder viewHolder, int position) {
		BooktHolder holder = (BooktHolder) viewHolder;
		// Only the image is set; the title, content and state views keep the values from the
		// layout.
		if(list != null){
			Integer id = list.get(position);
			holder.news_iv.setImageResource(id);
		}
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
}
