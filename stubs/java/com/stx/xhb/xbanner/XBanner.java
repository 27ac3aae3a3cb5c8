package com.stx.xhb.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.stx.xhb.xbanner.transformers.Transformer;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Stand-in for the XBanner library (com.stx.xhb.xbanner): a ViewPager with one page per model (no endless loop,
 * so page indexes are the models' indexes), each page inflated from the item layout and filled by the
 * XBannerAdapter. Tips and the banner's own dots are not shown (the caller hides the dots and draws its own).
 */
public class XBanner extends FrameLayout {

    private final BannerViewPager viewPager;
    private int itemLayout;
    private List<?> models;
    private XBannerAdapter mAdapter;
    private PagerAdapter pagerAdapter;

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new BannerViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(int layoutResId, List<?> models, List<String> tips) {
        this.itemLayout = layoutResId;
        this.models = models;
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
        viewPager.addOnPageChangeListener(listener);
    }

    public void setPointsIsVisible(boolean isVisible) {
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
