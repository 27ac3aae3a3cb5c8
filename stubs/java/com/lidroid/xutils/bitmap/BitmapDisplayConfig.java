package com.lidroid.xutils.bitmap;

/**
 * Stand-in for xUtils' BitmapDisplayConfig (com.lidroid.xutils): the display options handed to a
 * BitmapLoadCallBack; the app sets none.
 */
public class BitmapDisplayConfig {
}
