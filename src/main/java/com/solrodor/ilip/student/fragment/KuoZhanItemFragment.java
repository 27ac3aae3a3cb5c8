/*
 * Shows a fixed grid of twelve cells that all use the same drawable, and opens the video screen
 * when any cell is tapped. initView builds the list of drawable ids and hands it to the adapter,
 * and setListener attaches the click handler. onCreateView and onDestroyView bind and release the
 * annotated grid field around the base class's view handling.
 */
package com.solrodor.ilip.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.activity.VideoShowAvtivity;
import com.solrodor.ilip.student.adapter.KuoZhanVideoItemAdapter;
import com.solrodor.ilip.student.view.MyGridView;

import java.util.ArrayList;

public class KuoZhanItemFragment extends BaseFragment {

	@Bind(R.id.kuozhan_video_gv)
	MyGridView kuozhanVideoGv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentViewID() {
		return R.layout.layout_kuozhan_item_fragment;
	}

	@Override
	protected void initView(View view) {
		// The list holds drawable resource ids, not data; each of the twelve entries is the same
		// id, so the adapter gets twelve identical cells.
		ArrayList<Integer> books = new ArrayList<Integer>();
		books.add(R.drawable.kuozhan_video);
		books.add(R.drawable.kuozhan_video);
		books.add(R.drawable.kuozhan_video);
		books.add(R.drawable.kuozhan_video);
		books.add(R.drawable.kuozhan_video);
		books.add(R.drawable.kuozhan_video);
		books.add(R.drawable.kuozhan_video);
		books.add(R.drawable.kuozhan_video);
		books.add(R.drawable.kuozhan_video);
		books.add(R.drawable.kuozhan_video);
		books.add(R.drawable.kuozhan_video);
		books.add(R.drawable.kuozhan_video);
		KuoZhanVideoItemAdapter kuoZhanVideoItemAdapter=new KuoZhanVideoItemAdapter(CTX);
		kuoZhanVideoItemAdapter.setData(books);
		kuozhanVideoGv.setAdapter(kuoZhanVideoItemAdapter);//为GridView设置适配器
	}

	@Override
	protected Context initContext() {
		return null;
	}

	@Override
	protected void setListener(View view) {
		super.setListener(view);
		// itemListener is a field set when the object is constructed, so it already exists when
		// this runs.
		kuozhanVideoGv.setOnItemClickListener(itemListener);
	}

	@Override
	protected boolean isInvalidateView() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Binding fills kuozhanVideoGv from the returned view; unbind in onDestroyView sets it
		// back to null.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	private OnItemClickListener itemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position is ignored. Every cell opens VideoShowAvtivity with no extras.
			skip(VideoShowAvtivity.class, false);
		}
	};

}
