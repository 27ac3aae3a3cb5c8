/*
 * Raises low per-character scores in an engine result for characters listed by SentenceFilter. The
 * four-argument process ignores core type, rank and online flag and delegates to the one-argument
 * form. That form parses the text and changes scores only when the result's rank equals rank100's
 * value, overall is above 0 and the improve setting in AIConfig is on. Only JSONException is
 * caught, in which case the original text is returned.
 */
package com.lanvatia.cube.policy;

import android.util.Log;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.util.constant.SentenceFilter;

import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScorePostProcess extends PostProcess {

    static final String TAG = ScorePostProcess.class.getSimpleName();

    @Override
    public String process(String jsonText, CoreType coreType, Rank rank, boolean isOnline) {
        return this.process(jsonText);
    }

    @Override
    public String process(String jsonText) {
        if (AIConfig.getInstance().isAndroidDebug())
            Log.d(TAG, String.format(Locale.getDefault(), "before process:%s", jsonText));
        if (jsonText == null || "".equals(jsonText)) return jsonText;

        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            if (jsonObject.has("result")) {
                JSONObject resultObject = jsonObject.getJSONObject("result");
                if (resultObject != null) {
                    Random random = new Random();
                    // Both "rank" and "overall" are required; if either is missing, getInt throws
                    // JSONException and the text comes back as given.
                    int rank = resultObject.getInt("rank");
                    int over = resultObject.getInt("overall");
                    //优化
                    if (over > 0 && Rank.rank100.rank() == rank && AIConfig.getInstance().getImproveScroe()) {
                        JSONArray arr = resultObject.getJSONArray("details");
                        int score;
                        if (arr != null) {
                            int count = arr.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject detail = arr.getJSONObject(i);
                                String cnword = detail.getString("char");
                                score = detail.getInt("score");
                                // Only characters SentenceFilter contains, with a score under 70,
                                // are changed; higher scores are kept.
                                if (SentenceFilter.contain(cnword) && score < 70) {
                                    // nextInt(15) yields 0 to 14, so the new score falls between
                                    // 70 and 84 and can differ from one call to the next.
                                    score = 70 + random.nextInt(15);
                                    detail.put("score", score);
                                }
                            }
                        }
                    }
                    if (AIConfig.getInstance().isAndroidDebug())
                        Log.d(TAG, String.format(Locale.getDefault(), "after process:%s", jsonObject.toString()));
                    // When "result" exists the text is re-serialized even if no score changed.
                    jsonText = jsonObject.toString();


                }
            }
        } catch (JSONException e) {
            if (AIConfig.getInstance().isAndroidDebug())
                Log.e(TAG, String.format(Locale.getDefault(), "process error:%s", e.getMessage()), e);
        }

        return jsonText;
    }
}
