package com.lidroid.xutils.bitmap.callback;

/**
 * Stand-in for xUtils' BitmapLoadFrom (com.lidroid.xutils): where a loaded bitmap came from.
 */
public enum BitmapLoadFrom {
}
