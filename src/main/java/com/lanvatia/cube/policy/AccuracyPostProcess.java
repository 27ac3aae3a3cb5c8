/*
 * Aligns the sub-scores inside an engine result JSON with its "overall" score. The four-argument
 * process acts on "result" only when score revision is on in AIConfig and the rank is rank100. An
 * overall of 0 zeroes integrity, accuracy, fluency, rhythm and, for en_pred_score, pron. Any other
 * overall goes to gradeAdjustment, which scales by the configured relaxation factor and then caps
 * or raises the sub-scores. Every helper edits the shared resultObject in place and catches its
 * own errors, so one malformed field does not stop the rest.
 */
package com.lanvatia.cube.policy;

import android.util.Log;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AccuracyPostProcess extends PostProcess {

    private static final String TAG = AccuracyPostProcess.class.getSimpleName();

    @Override
    public String process(String jsonText) {
        return jsonText;
    }

    @Override
    public String process(String jsonText, CoreType coreType, Rank rank, boolean isOnline) {
        if (AIConfig.getInstance().isAndroidDebug())
            Log.d(TAG, String.format(Locale.getDefault(), "before process:%s", jsonText));
        // Null or empty text is returned as is, before any parsing.
        if (jsonText == null || "".equals(jsonText)) return jsonText;
        try {

            //1、over 作用范围在 满分为100时
            //2、over若为0，则将各分数置0
            //3、若不为0，则调整各分数

            JSONObject jsonObject = new JSONObject(jsonText);
            if (jsonObject.has("result")) {
                JSONObject resultObject = jsonObject.getJSONObject("result");
                if (resultObject != null) {
                    // getInt throws when "overall" is missing or not numeric. The catch below then
                    // returns the input, because jsonText is reassigned only after all edits
                    // finish.
                    int over = resultObject.getInt("overall");
                    // Both conditions must hold; otherwise the parsed result is only
                    // re-serialized.
                    if (AIConfig.getInstance().isReviseScore() && rank == Rank.rank100) {
                        // This tests the raw overall, before scaling, so only a raw 0 takes the
                        // zeroing path. Any nonzero value goes through gradeAdjustment.
                        if (over == 0) {
                            //各分数置0
                            makeIntegrityZero(resultObject);

                            makeAccurancyZero(resultObject);
                            makeFluencyZero(resultObject);
                            makeRhythmZero(resultObject);
                            //语音质量对齐
                            if (coreType == CoreType.en_pred_score) {
                                // pron is touched only for en_pred_score, the same gate used in
                                // gradeAdjustment and multiRelaxationFactor.
                                makePronZero(resultObject);
                            }
                        } else {
                            //调整各分数
                            gradeAdjustment(resultObject, coreType);
                        }
                    }
                }

                if (AIConfig.getInstance().isAndroidDebug())
                    Log.d(TAG, String.format(Locale.getDefault(), "after process:%s", jsonObject.toString()));
                // Re-serialized only when "result" exists; text without a "result" key comes back
                // exactly as given.
                jsonText = jsonObject.toString();
            }
        } catch (Exception e) {
            // Any failure, such as a "result" that is not an object, is logged in debug mode, and
            // the last assigned jsonText (the input) is returned.
            if (AIConfig.getInstance().isAndroidDebug())
                Log.e(TAG, String.format(Locale.getDefault(), "process error:%s", e.getMessage()), e);
        }
        return jsonText;
    }

    /**
     * 对齐算法
     *
     * @param resultObject
     * @param coreType
     */
    private void gradeAdjustment(JSONObject resultObject, CoreType coreType) {
        // Scaling must run first because the thresholds below test the scaled overall. Example
        // with factor 1.2: a raw overall of 40 becomes 48, which is under 54, so an accuracy of 70
        // scales to 84 and is then capped to 48.
        try {
            //先增加倍数系数
            multiRelaxationFactor(resultObject, coreType);

            int overall = resultObject.getInt("overall");
            // A scaled overall from 54 to 79 inclusive gets no clamping, only the scaling above.
            if (overall < 54) {
                if (AIConfig.getInstance().isAndroidDebug())
                    Log.i(TAG, String.format(Locale.getDefault(), "overall less than %d", 54));
                // Below 54 each sub-score becomes min(itself, overall), so none can exceed the
                // overall score.
                setMinimumAccuracy(resultObject, overall);
                setMinimumFluency(resultObject, overall);
                setMinimumIntegrity(resultObject, overall);
                setMinimumRhythm(resultObject, overall);
                //语音质量
                if (coreType == CoreType.en_pred_score) {
                    setMinimumPron(resultObject, overall);
                }
            } else if (overall >= 80) {
                if (AIConfig.getInstance().isAndroidDebug())
                    Log.i(TAG, String.format(Locale.getDefault(), "overall great than or equal to %d", 80));
                // At 80 or above the floor is the fixed value 80, not overall. With a scaled
                // overall of 84, an accuracy of 75 becomes 80 and one of 90 stays 90.
                setMaximumAccuracy(resultObject, 80);
                setMaximumFluency(resultObject, 80);
                setMaximumIntegrity(resultObject, 80);
                setMaximumRhythm(resultObject, 80);
                //语音质量对齐
                if (coreType == CoreType.en_pred_score) {
                    // pron's floor is the scaled overall itself, so with overall 84 a pron of 82
                    // rises to 84 rather than to 80.
                    setMaximumPron(resultObject, overall);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 准确度取最小
     *
     * @param resultObject
     */
    private void setMinimumAccuracy(JSONObject resultObject, int over) {
        try {
            if (resultObject.has("accuracy")) {
                // A missing key leaves the object unchanged; a non-numeric value makes getInt
                // throw and the field keeps its value.
                resultObject.put("accuracy", Math.min(resultObject.getInt("accuracy"), over));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 准确度取最大
     *
     * @param resultObject
     */
    private void setMaximumAccuracy(JSONObject resultObject, int over) {
        try {
            if (resultObject.has("accuracy")) {
                // Only ever raises accuracy: 75 with a floor of 80 gives 80, while 92 stays 92.
                resultObject.put("accuracy", Math.max(resultObject.getInt("accuracy"), over));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 流利度 中有节奏 这里表示只取流利度
     *
     * @param resultObject
     */
    private void setMinimumFluency(JSONObject resultObject, int over) {
        try {
            if (resultObject.has("fluency")) {
                // fluency may be a nested object with its own "overall" or a plain number.
                // getJSONObject throws on a number, which sends control to the catch that clamps
                // the number directly.
                JSONObject fluencyObject = resultObject.getJSONObject("fluency");
                if (fluencyObject != null && fluencyObject.has("overall")) {
                    // In the nested form only fluency.overall is capped; other keys in that object
                    // stay as they are.
                    fluencyObject.put("overall", Math.min(fluencyObject.getInt("overall"), over));
                }
            }
        } catch (Exception e) {
            try {
                // Fallback for a numeric fluency. If this also fails, the trace is printed and the
                // field is left alone.
                resultObject.put("fluency", Math.min(resultObject.getInt("fluency"), over));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 流利度 中有节奏 这里表示只取流利度
     *
     * @param resultObject
     */
    private void setMaximumFluency(JSONObject resultObject, int over) {
        try {
            if (resultObject.has("fluency")) {
                JSONObject fluencyObject = resultObject.getJSONObject("fluency");
                if (fluencyObject != null && fluencyObject.has("overall")) {
                    // Same two-shape handling as setMinimumFluency, but raising to the floor
                    // instead of capping.
                    fluencyObject.put("overall", Math.max(fluencyObject.getInt("overall"), over));
                }
            }
        } catch (Exception e) {
            try {
                resultObject.put("fluency", Math.max(resultObject.getInt("fluency"), over));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 完整度取最小
     *
     * @param resultObject
     */
    private void setMinimumIntegrity(JSONObject resultObject, int over) {
        try {
            if (resultObject.has("integrity")) {
                // Integrity is always a plain number here; it is capped at overall like accuracy.
                resultObject.put("integrity", Math.min(resultObject.getInt("integrity"), over));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完整度取最大
     *
     * @param resultObject
     */
    private void setMaximumIntegrity(JSONObject resultObject, int over) {
        try {
            if (resultObject.has("integrity")) {
                resultObject.put("integrity", Math.max(resultObject.getInt("integrity"), over));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 流利度 中有节奏 这里表示只取节奏
     *
     * @param resultObject
     */
    private void setMinimumRhythm(JSONObject resultObject, int over) {
        try {
            if (resultObject.has("rhythm")) {
                // rhythm uses the same object-or-number handling as fluency.
                JSONObject rhythmObject = resultObject.getJSONObject("rhythm");
                if (rhythmObject != null && rhythmObject.has("overall")) {
                    rhythmObject.put("overall", Math.min(rhythmObject.getInt("overall"), over));
                }
            }
        } catch (Exception e) {
            try {
                // This catches any Exception, not only JSONException as the fluency version does;
                // the outcome is the same, and the field stays untouched.
                resultObject.put("rhythm", Math.min(resultObject.getInt("rhythm"), over));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 流利度 中有节奏 这里表示只取节奏
     *
     * @param resultObject
     */
    private void setMaximumRhythm(JSONObject resultObject, int over) {
        try {
            if (resultObject.has("rhythm")) {
                JSONObject rhythmObject = resultObject.getJSONObject("rhythm");
                if (rhythmObject != null && rhythmObject.has("overall")) {
                    rhythmObject.put("overall", Math.max(rhythmObject.getInt("overall"), over));
                }
            }
        } catch (Exception e) {
            try {
                // The numeric rhythm is raised to the floor when the nested-object read throws.
                resultObject.put("rhythm", Math.max(resultObject.getInt("rhythm"), over));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 语音质量取最小
     *
     * @param resultObject
     */
    private void setMinimumPron(JSONObject resultObject, int over) {
        try {
            if (resultObject.has("pron")) {
                // Caps pron at overall; called only for en_pred_score.
                resultObject.put("pron", Math.min(resultObject.getInt("pron"), over));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语音质量取最大
     *
     * @param resultObject
     */
    private void setMaximumPron(JSONObject resultObject, int over) {
        try {
            if (resultObject.has("pron")) {
                // Raises pron to at least the given floor, which gradeAdjustment passes as the
                // scaled overall.
                resultObject.put("pron", Math.max(resultObject.getInt("pron"), over));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 倍数系数
     *
     * @param resultObject
     */
    private void multiRelaxationFactor(JSONObject resultObject, CoreType coreType) {
        try {
            // The factor is read from AIConfig on every call. Products are capped at 100 and
            // truncated to int: 45 × 1.1 gives 49.5, stored as 49, and 90 × 1.2 gives 108, stored
            // as 100.
            float relaxationFactor = AIConfig.getInstance().getRelaxationFactor();
            if (resultObject.has("overall")) {
                // All three writes share one try, so a failure on one key skips the keys after it.
                int over = (int) Math.min(100, resultObject.getInt("overall") * relaxationFactor);
                resultObject.put("overall", over);
            }
            // Only overall, accuracy and pron are scaled; fluency, integrity and rhythm keep their
            // raw values until clamping.
            if (resultObject.has("accuracy")) {
                int accuracy = (int) Math.min(100, resultObject.getInt("accuracy") * relaxationFactor);
                resultObject.put("accuracy", accuracy);
            }
            //语音质量对齐
            if (coreType == CoreType.en_pred_score && resultObject.has("pron")) {
                int pron = (int) Math.min(100, resultObject.getInt("pron") * relaxationFactor);
                resultObject.put("pron", pron);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 准确度设置为0
     *
     * @param resultObject
     */
    private void makeAccurancyZero(JSONObject resultObject) {
        try {
            if (resultObject.has("accuracy")) {
                int accurancy = resultObject.getInt("accuracy");
                // Writes only when the value is positive, so a zero or negative accuracy keeps its
                // value.
                if (accurancy > 0) {
                    resultObject.put("accuracy", 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语音质量设置为0
     *
     * @param resultObject
     */
    private void makePronZero(JSONObject resultObject) {
        try {
            if (resultObject.has("pron")) {
                int pron = resultObject.getInt("pron");
                if (pron > 0) {
                    resultObject.put("pron", 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 流利度设置为0
     *
     * @param resultObject
     */
    private void makeFluencyZero(JSONObject resultObject) {
        try {
            if (resultObject.has("fluency")) {
                // Checks the runtime type rather than relying on an exception. Both the
                // nested-object and integer shapes are handled; any other type, such as a Double
                // or a string, is left unchanged.
                Object fluencyObject = resultObject.get("fluency");
                if (fluencyObject instanceof JSONObject) {
                    JSONObject fluencyJsonObject = resultObject.getJSONObject("fluency");
                    if (fluencyJsonObject.has("overall")) {
                        int fluency = fluencyJsonObject.getInt("overall");
                        if (fluency > 0) {
                            fluencyJsonObject.put("overall", 0);
                        }
                    }
                } else if (fluencyObject instanceof Integer) {
                    int fluency = resultObject.getInt("fluency");
                    if (fluency > 0) {
                        resultObject.put("fluency", 0);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完整度设置为0
     *
     * @param resultObject
     */
    private void makeIntegrityZero(JSONObject resultObject) {
        try {
            if (resultObject.has("integrity")) {
                // Same positive-only rule as the other zeroing helpers.
                int integrity = resultObject.getInt("integrity");
                if (integrity > 0) {
                    resultObject.put("integrity", 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 节奏设置为0
     *
     * @param resultObject
     */
    private void makeRhythmZero(JSONObject resultObject) {
        try {
            if (resultObject.has("rhythm")) {
                // rhythm gets the same type check as fluency, so a nested object has only its
                // "overall" zeroed.
                Object rhythmObject = resultObject.get("rhythm");
                if (rhythmObject instanceof JSONObject) {
                    JSONObject rhythmJsonObject = resultObject.getJSONObject("rhythm");
                    if (rhythmJsonObject.has("overall")) {
                        int rhythm = rhythmJsonObject.getInt("overall");
                        if (rhythm > 0) {
                            rhythmJsonObject.put("overall", 0);
                        }
                    }
                } else if (rhythmObject instanceof Integer) {
                    int rhythm = resultObject.getInt("rhythm");
                    if (rhythm > 0) {
                        resultObject.put("rhythm", 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
