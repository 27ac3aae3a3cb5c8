package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Stand-in for xUtils' BitmapLoadCallBack (com.lidroid.xutils): the callbacks of one bitmap load into a view.
 */
public abstract class BitmapLoadCallBack<T extends View> {

    public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
    }

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);

    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
