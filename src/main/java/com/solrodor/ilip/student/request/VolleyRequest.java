/*
 * Sends HTTP requests through Volley: each method builds an anonymous request subclass that adds
 * auth and cookie headers from Constants and keeps the first Set-Cookie it sees back in
 * Constants.cookie. GET, form POST and JSON POST go onto the application-wide queue from
 * MobileApplication, while file uploads use a separate queue built on demand with a
 * MultiPartStack. State shared across calls includes Constants.token, Constants.cookie and
 * Constants.deviceCode, the isGetLoginCookie flag and the preferences it enables. RequestPost must
 * load those preferences before building its request, because its response parser writes through
 * them.
 */
package com.solrodor.ilip.student.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.solrodor.ilip.student.MobileApplication;
import com.solrodor.ilip.student.constants.Constants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyRequest  {
	
	public static Context context;
	/**
	 * Holds the request most recently built by RequestGet or RequestPost; each call overwrites it.
	 */
	public static StringRequest stringRequest;
	/** json格式请求 */
	public static JsonRequest<JSONObject> jsonRequest;
	public static final String TAG = "VolleyRequest";
	/**
	 * The "config" preferences, loaded by RequestPost only while isGetLoginCookie is true and
	 * written from that request's response parser.
	 */
	private static SharedPreferences sharedPre;
	/**
	 * When true, RequestPost replaces any held cookie with the response's Set-Cookie and stores it
	 * under "cookie" in the "config" preferences.
	 */
	public static boolean isGetLoginCookie = false;	
	/** The upload queue, built on the first file upload and kept for the later ones. */
	private static RequestQueue mSingleQueue;
	/**
	 * Volley get请求
	 */
	public static void RequestGet(Context mContext, String url, String tag,VolleyInterface vif){
		// The URL-only StringRequest constructor makes this a GET; both listeners come from vif.
		stringRequest = new StringRequest(url,vif.successfullyListener(), vif.errorListener()){ 
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// Authorization and deviceid are sent together only when a token is set, for
				// example token "abc" gives "ilip abc"; Cookie is added on its own condition.
				if(!TextUtils.isEmpty(Constants.token)){
					headers.put("Authorization","ilip "+Constants.token);
					headers.put("deviceid", Constants.deviceCode);
				}
				if(!TextUtils.isEmpty(Constants.cookie)){
					headers.put("Cookie", Constants.cookie);
				}
				return headers;
				};
			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				// Only the first cookie is captured: once Constants.cookie is non-empty, later
				// Set-Cookie headers are ignored, and a response without one leaves it empty so
				// the next response is tried.
				if(TextUtils.isEmpty(Constants.cookie))
				Constants.cookie=response.headers.get("Set-Cookie");	
				return super.parseNetworkResponse(response);
			}			
		} ;
		// A 30 s timeout with one retry; a backoff multiplier of 1.0 doubles the timeout, so the
		// retry waits up to 60 s.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30*1000, 1, 1.0f)); /*设置响应时长为30秒*/
		// The tag lets callers cancel this request through the queue's cancelAll(tag).
		stringRequest.setTag(tag);
		MobileApplication.getHttpQueues().add(stringRequest);
	}

	/**
	 * Volley post请求
	 */
	public  static void RequestPost(Context mContext, String url,String tag, final Map<String, String> params, VolleyInterface vif) {
		// This has to happen before the request is built, since parseNetworkResponse calls
		// sharedPre.edit() whenever isGetLoginCookie is true.
		if(isGetLoginCookie){
			sharedPre= mContext.getSharedPreferences("config",Context.MODE_PRIVATE);	
		}
	
		stringRequest = new StringRequest(Method.POST,url, vif.successfullyListener(), vif.errorListener()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley form-encodes this map into the POST body.
				return params;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
			Map<String, String> headers = new HashMap<String, String>();
			if(!TextUtils.isEmpty(Constants.token)){
				headers.put("Authorization","ilip "+Constants.token);
				headers.put("deviceid", Constants.deviceCode);
			}
			if(!TextUtils.isEmpty(Constants.cookie)){
				headers.put("Cookie", Constants.cookie);
			}
			return headers;
			};

			@Override
			protected Response<String> parseNetworkResponse( NetworkResponse response) {	
				Map<String, String> headers=response.headers;
				if(TextUtils.isEmpty(Constants.cookie))
				Constants.cookie=headers.get("Set-Cookie");
				// On a login request the new cookie always replaces the held one, and commit()
				// writes it synchronously on Volley's network thread before the response is
				// delivered.
				if(isGetLoginCookie){
					Constants.cookie=headers.get("Set-Cookie");	
					SharedPreferences.Editor edt=sharedPre.edit();
					edt.putString("cookie", Constants.cookie);
					edt.commit();
				}
				return super.parseNetworkResponse(response);
			}			
		};
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30*1000, 1, 1.0f)); /*设置响应时长为30秒*/
		stringRequest.setTag(tag);
		MobileApplication.getHttpQueues().add(stringRequest);
	}

	/**
	 *  Volley post 传Json形式的参数 
	 */
	public static void RequestPostJson(Context mContext, String url, String tag,final JSONObject jsonObject, VolleyInterface vif) {
		// JsonObjectRequest sends jsonObject as the JSON body and parses the reply into a
		// JSONObject for vif's JSON success listener.
		jsonRequest = new JsonObjectRequest(Method.POST,url, jsonObject, 
				vif.jsonSuccessfullyListener(), 
				vif.errorListener()) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				if(!TextUtils.isEmpty(Constants.token)){
					headers.put("Authorization","ilip "+Constants.token);
					headers.put("deviceid", Constants.deviceCode);
				}
				if(!TextUtils.isEmpty(Constants.cookie)){
					headers.put("Cookie", Constants.cookie);
				}
				return headers;
				};
            @Override
            protected Response<JSONObject> parseNetworkResponse( NetworkResponse response) {
    		if(TextUtils.isEmpty(Constants.cookie))
    			Constants.cookie=response.headers.get("Set-Cookie");	
            return super.parseNetworkResponse(response);
             }
		};
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30*1000, 1, 1.0f)); /*设置响应时长为30秒*/
		jsonRequest.setTag(tag);
		MobileApplication.getHttpQueues().add(jsonRequest);
	}
	
	/**
	 * Volley post 上传文件和参数
	 */
	public static void RequestPostFile(Context mContext, String url,String tag, final Map<String, File> files ,final Map<String, String> params ,VolleyInterface vif) {

		//构造queue
		if (mSingleQueue == null) {
			// Built once with the application context, so the queue does not keep an activity
			// alive; MultiPartStack is what writes the multipart body.
			mSingleQueue = Volley.newRequestQueue(mContext.getApplicationContext(), new MultiPartStack());
		}
		// The overridden getters give the request its file parts and string fields.
		MultiPartStringRequest multiPartRequest = new MultiPartStringRequest( Method.POST, url , vif.successfullyListener(), vif.errorListener() ){
			@Override public Map<String, File> getFileUploads() { return files; }
			@Override public Map<String, String> getStringUploads() { return params; }
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {	
				Map<String, String> headers = new HashMap<String, String>();
				// Here Authorization is added whether or not a token is set, and deviceid is sent
				// with the Cookie header rather than with the token.
				headers.put("Authorization","ilip "+Constants.token);
				if(!TextUtils.isEmpty(Constants.cookie)){
					headers.put("Cookie", Constants.cookie);
					headers.put("deviceid", Constants.deviceCode);
				}
				return headers;
				};
			
		    @Override
		    protected Response<String> parseNetworkResponse( NetworkResponse response) {
			if(TextUtils.isEmpty(Constants.cookie))
			Constants.cookie=response.headers.get("Set-Cookie");	
		    return super.parseNetworkResponse(response);
		     }
		};
		// No retry policy or tag is set on this request, so Volley's defaults apply and it cannot
		// be cancelled by tag.
		mSingleQueue.add( multiPartRequest );
		
	}
	
	
	
	
	
}
