/*
 * Provides a generic list adapter that holds its items in a List, inflates one row layout per new
 * row view, and leaves the layout id, holder creation, child-view lookup and content binding to
 * four abstract hooks. getView inflates a row only when no recycled view is passed in. It then
 * asks the subclass for a ViewHolder, lets the subclass find the child views, and stores the
 * holder in the row's tag so later binds can reuse it. When an IBaseAdapterListener is set, each
 * newly inflated row gets a BaseOnClickListener on the view that listener picks. That click
 * listener is also kept under a keyed tag so its position can be updated whenever the row is
 * reused.
 */
package com.solrodor.ilip.student.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solrodor.ilip.student.utils.StringUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class IlipBaseAdapter<T>  extends BaseAdapter{
	protected LayoutInflater inflater;
	protected Context CTX;
	protected List<T> list;
	protected BitmapUtils bitmapUtils;
	public IlipBaseAdapter(Context context) {
		CTX = context;
		list = new ArrayList<T>();
		bitmapUtils = new BitmapUtils(context);
		inflater = (LayoutInflater) CTX.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Replaces the contents rather than appending to them, so an empty collection clears the list.
	 * A null argument leaves both the list and the view untouched.
	 */
	public void setData(Collection<? extends T> items) {
		if(list == null)
			list = new ArrayList<T>();
		
		if(items != null){//释放掉容器的数据，以免加载时重复的数据出现
			list.clear();
			list.addAll(items);
			notifyDataSetChanged();
		}		
	}

	public List<T> getData() {
		return list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the index, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		
		// Only a freshly inflated row gets a holder and a click listener. Recycled rows fetch both
		// back from their tags.
		if(convertView == null){
			// Passing the parent with attachToRoot false lets the row's layout params be resolved
			// against the parent without adding the row to it yet.
			convertView = inflater.inflate(getContentViewResource(), parent, false);
			mViewHolder = getViewHolder();
			initAdapterView(mViewHolder, convertView);
			convertView.setTag(mViewHolder);
			
			if(adapterListener != null){
				BaseOnClickListener myonClickListener = new BaseOnClickListener();
				myonClickListener.setAdapterListener(adapterListener);
				myonClickListener.setViewHolder(mViewHolder);
				myonClickListener.setPosition(position);
				
				adapterListener.getListenerView(mViewHolder).setOnClickListener(myonClickListener);
				// View.setTag with an int key requires an application resource id, so
				// getListenerId must return one or this call throws.
				convertView.setTag(adapterListener.getListenerId(mViewHolder), myonClickListener);
			}
			
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
			BaseOnClickListener onClickListener = null;
			if(adapterListener != null){
				// The recycled row may have shown a different item, so the stored listener is
				// given the position being bound now.
				onClickListener = (BaseOnClickListener) convertView.getTag(adapterListener.getListenerId(mViewHolder));
				if(onClickListener!=null)
					onClickListener.setPosition(position);
			}
			
		}
		
		// The listener's onClick is also invoked on every bind, before setHolderContent, with the
		// row view, its holder and the position.
		if(adapterListener != null)
			adapterListener.onClick(convertView, mViewHolder, position); 
		
		setHolderContent(mViewHolder, position);
		
		return convertView;
	}
	
	/** 设置item中元素的id值 */
	abstract protected int getContentViewResource();
	/** 初始化相关的view的对象 */
	abstract protected void initAdapterView(ViewHolder mViewHolder, View convertView);
	/** 创建mViewHolder对象 */
	abstract protected ViewHolder getViewHolder();
	/** 给各个控件赋值 */
	abstract protected void setHolderContent(ViewHolder mViewHolder, int position);
	
	protected IBaseAdapterListener adapterListener;
	
	/**
	 * Rows inflated while this is null never get a click listener or a keyed tag; the null check
	 * on reuse then skips the position update.
	 */
	public void setAdapterListener(IBaseAdapterListener adapterListener) {
		this.adapterListener = adapterListener;
	}
	
	/**
	 * 监听接口
	 * 可以通过 listener 实现onClick 直接监听item中操作的控件
	 * 也可以通过 实现  getListenerId() 和 getListenerView()  给需要监听的控件加上监听器
	 * 这样可以通过点击事件中获取 convertView 或者 ViewHolder 来通过其中的控件对象实现对应的逻辑操作
	 */
	public interface IBaseAdapterListener {
		/**
		 * 在getView中会通过这个 int id 作为key值 把监听保存到convertView的tag中，之后的getView中可以从convertView中获取
		 * 需要修改Listener的参数通过这个key值获取，效果与 getView中 mViewHolder作用一样
		 * 也可以直接在onClick中获取需要控件对象
		 * @param mViewHolder 当前item的convertView 包含当前的所有控件对象
		 * @return 一个int类型的值
		 */
		int getListenerId(ViewHolder mViewHolder);
	
		/**
		 * 获取需要监听的控件对象
		 * @see onClick() 可以在onClick中获取相关的 convertView 获取指定的控件对象来实现相关的逻辑
		 * @see getListenerId() 可以对 item中的需要改变的元素修改
		 * @param mViewHolder 当前item的convertView 包含当前的所有控件对象
		 * @return 当前要监听的控件对象
		 */
		View getListenerView(ViewHolder mViewHolder);
		/**
		 * 具体的监听逻辑实现
		 * @param v 当前的convertView
		 * @param mViewHolder 直接获取当前视图的 mViewHolder 避免需要使用getTag() 找到对应的对象
		 * @param postion 当前监听事件 在数据列表里面的索引
		 */
		void onClick(View v, ViewHolder mViewHolder, int postion);
		
	}
	
	/**
	 * Strings containing "http" are loaded through a new xUtils BitmapUtils instance, and any
	 * other non-empty string goes to Glide. A null or empty string leaves the ImageView as it was.
	 */
	protected void setImageViewContent(ImageView imageView,String imgUrl,boolean isUser) {
		if(StringUtils.isEmpty(imgUrl))
			return;
		if (imgUrl.contains("http")) {
			BitmapUtils bitmapUtils = new BitmapUtils(CTX);
			bitmapUtils.display(imageView, imgUrl);
		} else {
			Glide.with(CTX)
			.load(imgUrl)
			.into(imageView); 
		}
		
	}
	/**
	 * On completion the bitmap is set straight onto the ImageView; a failed load leaves the view
	 * unchanged.
	 */
	BitmapLoadCallBack<ImageView> bitmapCallback = new BitmapLoadCallBack<ImageView>() {

		@Override
		public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
			super.onLoadStarted(container, uri, config);
		}
		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			container.setImageBitmap(bitmap);
		}
		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

		}
	};
}
