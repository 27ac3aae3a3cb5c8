package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Stand-in for xUtils' BitmapUtils (com.lidroid.xutils): display hands the image load on to Glide.
 */
public class BitmapUtils {

    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public void display(ImageView container, String uri) {
        Glide.with(context).load(uri).into(container);
    }
}
