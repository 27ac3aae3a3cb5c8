/*
 * Requests a device serial number from the authentication service. getSerialNumber signs the app
 * key, a millisecond timestamp, the app secret and the device id read from the shared AIConfig. It
 * posts them together with the user id and reads serialNumber from the JSON reply.
 */
package com.lanvatia.cube.http;

import android.util.Log;

import com.lanvatia.AIConfig;
import com.lanvatia.cube.util.FileHelper;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpFactory {
    final static String TAG = "HttpFactory";

    public String getSerialNumber(String deviceId) {
        AIConfig mConfig = AIConfig.getInstance();
        //应用密钥的数字签名，数字签名算法如下：ALG=SHA1(appKey+timestamp+appSecret+deviceId)
        String timestamp = String.valueOf(System.currentTimeMillis()).trim();
        String appKey = mConfig.getAppKey();
        String appSecret = mConfig.getSecretKey();
        // The strings are joined with no separators, so their exact order determines the hash; the
        // same timestamp string is also sent as a parameter, keeping the signed and the sent
        // values identical.
        String secretKey = appKey + timestamp + appSecret + deviceId;
        String signature = FileHelper.sha1(secretKey);
        String userId = mConfig.getUserId();

        HttpRequest request = new HttpRequest();
        request.addParameter("appKey", appKey);
        request.addParameter("timestamp", timestamp);
        request.addParameter("deviceId", deviceId);
        request.addParameter("sig", signature);
        request.addParameter("userId", userId);

        try {
            String url = "http://auth.speech.example:8001/device";
            URL urlL = new URL(url);
            HttpClient httpClient = new HttpClient();
            httpClient.setUrl(urlL);
            httpClient.setConnectionTimeout(5000);
            httpClient.setHttpType(HttpType.HTTP);
            httpClient.setHttpMethod(HttpMethod.POST);
            httpClient.setHttpRequest(request);
            // A null response skips parsing and falls through to the final null return.
            String response = httpClient.connect();
            Log.d(TAG, "response->" + response);
            if (response != null) {
                JSONObject jsonRes = new JSONObject(response);
                return (String) jsonRes.get("serialNumber");
            }
        } catch (MalformedURLException localMalformedURLException) {
            return null;
        } catch (JSONException localJSONException) {
            return null;
        }
        return null;
    }
}
