package com.stx.xhb.xbanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.stx.xhb.xbanner.transformers.Transformer;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Stand-in for the XBanner library (com.stx.xhb.xbanner): a ViewPager with one page per model (no endless loop,
 * so page indexes are the models' indexes), each page inflated from the item layout and filled by the
 * XBannerAdapter, and a row of dots at the bottom marking the current page. Tips are not shown.
 */
public class XBanner extends FrameLayout {

    private final BannerViewPager viewPager;
    private final LinearLayout pointLayout;
    private int itemLayout;
    private List<?> models;
    private XBannerAdapter mAdapter;
    private PagerAdapter pagerAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new BannerViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointLayout = new LinearLayout(context);
        addView(pointLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switchToPoint(position);
            }
        });
    }

    public void setData(int layoutResId, List<?> models, List<String> tips) {
        this.itemLayout = layoutResId;
        this.models = models;
        pointLayout.removeAllViews();
        int size = XBannerUtils.dp2px(getContext(), 6), margin = XBannerUtils.dp2px(getContext(), 3);
        for (int i = 0; i < models.size(); i++) {
            View point = new View(getContext());
            point.setBackgroundDrawable(XBannerUtils.getSelector(oval(0x88FFFFFF), oval(0xFFFFFFFF)));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin * 2, margin, margin * 2);
            pointLayout.addView(point, lp);
        }
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return XBanner.this.models.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = LayoutInflater.from(getContext()).inflate(itemLayout, container, false);
                container.addView(view);
                if (mAdapter != null) {
                    mAdapter.loadBanner(XBanner.this, XBanner.this.models.get(position), view, position);
                }
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        switchToPoint(0);
    }

    private static GradientDrawable oval(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    private void switchToPoint(int position) {
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            pointLayout.getChildAt(i).setEnabled(i == position);
        }
    }

    /**
     * Pages made before the adapter was set are made again, so that every page gets loadBanner.
     */
    public void setmAdapter(XBannerAdapter mAdapter) {
        this.mAdapter = mAdapter;
        if (pagerAdapter != null) {
            viewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * Default is the plain slide, which the ViewPager does with no transformer.
     */
    public void setPageTransformer(Transformer transformer) {
        viewPager.setPageTransformer(false, null);
    }

    /**
     * Sets how long a page change from code scrolls, by giving the ViewPager a scroller with that duration. If the
     * ViewPager has no such field, the page change keeps its own duration.
     */
    public void setPageChangeDuration(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    public void setAllowUserScrollable(boolean allowUserScrollable) {
        viewPager.allowUserScroll = allowUserScrollable;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = listener;
        viewPager.addOnPageChangeListener(listener);
    }

    public void setPointsIsVisible(boolean isVisible) {
        pointLayout.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** ViewPager whose swiping can be switched off. */
    private static class BannerViewPager extends ViewPager {

        boolean allowUserScroll = true;

        BannerViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return allowUserScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return allowUserScroll && super.onTouchEvent(ev);
        }
    }
}
