/*
 * Fills a MyListView through NewsItemAdapter with a fixed list of five identical drawable entries.
 * It makes no request and adds no listener of its own, and the bound newsLv is unbound when the
 * view is destroyed.
 */
package com.solrodor.ilip.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.adapter.NewsItemAdapter;
import com.solrodor.ilip.student.view.MyListView;

import java.util.ArrayList;

public class NewsItemFragment extends BaseFragment {


    @Bind(R.id.news_lv)
    MyListView newsLv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getContentViewID() {
        return R.layout.layout_news_item_fragment;
    }

    @Override
    protected void initView(View view) {
        // Each entry is a drawable resource id, and the adapter receives five copies of the same
        // one.
        ArrayList<Integer> books = new ArrayList<>();
        books.add(R.drawable.howareyou);
        books.add(R.drawable.howareyou);
        books.add(R.drawable.howareyou);
        books.add(R.drawable.howareyou);
        books.add(R.drawable.howareyou);

        // The adapter gets its data through setData before it is attached to newsLv.
        NewsItemAdapter newsItemAdapter = new NewsItemAdapter(CTX);
        newsItemAdapter.setData(books);
        newsLv.setAdapter(newsItemAdapter);


    }

    @Override
    protected Context initContext() {
        return getActivity();
    }

    /**
     * 设置监听事件
     * @param view
     */
    @Override
    protected void setListener(View view) {
        super.setListener(view);

    }

    @Override
    protected boolean isInvalidateView() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ButterKnife binds newsLv from the root view the base class returns, before that view is
        // handed back.
        View rootView=super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }



}
