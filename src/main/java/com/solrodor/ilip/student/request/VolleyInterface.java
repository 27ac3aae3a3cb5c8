/*
 * Adapts Volley callbacks to two abstract methods and manages an optional loading dialog. A
 * constructor called with isShowLoading true builds a DialogLoadingView and shows it at once. The
 * listeners returned by successfullyListener, jsonSuccessfullyListener and errorListener each
 * close that dialog before passing the result to the subclass. A caller hands these returned
 * listeners to its Volley request.
 */
package com.solrodor.ilip.student.request;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.view.DialogLoadingView;

import org.json.JSONObject;

/**
 * Volley 回调：子类实现 onSuccessfullyListener / onErrorListener。
 * isShowLoading 为 true 时在创建时显示加载框，收到结果或出错时关闭。
 */
public abstract class VolleyInterface {

	public Context mContext;
	public static Response.Listener<String> mListener;
	public static Response.ErrorListener mErrorListener;
	private DialogLoadingView loadingView;

	/**
	 * @param style      各调用处都传 3，这里不用
	 * @param type       加载框类型（DialogLoadingView 的 type）
	 * @param cancelable 加载框的最后一个参数
	 */
	public VolleyInterface(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener,
			boolean isShowLoading, int style, int type, boolean cancelable) {
		// The dialog is shown here, so constructing this object is what puts the loading view on
		// screen; there is no separate show call.
		this.mContext = context;
		if (isShowLoading) {
			showLoading(new DialogLoadingView(context, R.style.MyProgressDialog, type, cancelable));
		}
	}

	/**
	 * @param message 加载框上的文字
	 */
	public VolleyInterface(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener,
			boolean isShowLoading, int style, int type, String message) {
		this.mContext = context;
		if (isShowLoading) {
			showLoading(new DialogLoadingView(context, R.style.MyProgressDialog, type, message));
		}
	}

	public abstract void onSuccessfullyListener(String result);

	public abstract void onErrorListener(VolleyError error);

	/**
	 * Each call returns a new listener bound to this instance, and all of them share the one
	 * loadingView.
	 */
	public Response.Listener<String> successfullyListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissLoading();
				onSuccessfullyListener(response);
			}
		};
	}

	/**
	 * JSON 结果以字符串交给 onSuccessfullyListener
	 */
	public Response.Listener<JSONObject> jsonSuccessfullyListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissLoading();
				// The JSONObject is serialized again with toString, so subclasses parse the same
				// String form for string and JSON requests.
				onSuccessfullyListener(response.toString());
			}
		};
	}

	public Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoading();
				onErrorListener(error);
			}
		};
	}

	private void showLoading(DialogLoadingView view) {
		loadingView = view;
		loadingView.show();
	}

	/**
	 * The null check covers instances built with isShowLoading false. isShowing skips a dialog
	 * that is already closed, such as a cancelable one the user dismissed.
	 */
	private void dismissLoading() {
		if (loadingView != null && loadingView.isShowing()) {
			loadingView.dismiss();
		}
	}
}
