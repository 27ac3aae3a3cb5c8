/*
 * Classifies a JSON message held in a JsonResult by which top-level keys it has, and checks
 * whether text parses as a JSON object. evaluateJsonType looks first at "eof", then falls back to
 * error, VAD and sound-intensity keys. Text that does not parse is replaced inside the JsonResult
 * by a small error object before the error type is returned.
 */
package com.lanvatia.cube.util;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.output.JsonResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称: JsonUtil / 通用JSON获取工具类
 *
 */
public class JsonUtil {

    private static List<String> parmCoreTypes =
            new ArrayList<String>();

    static {
	        parmCoreTypes.add(CoreType.en_scne_exam.getType());
	        parmCoreTypes.add(CoreType.en_prtl_exam.getType());
	        parmCoreTypes.add(CoreType.en_oesy_exam.getType());
	        parmCoreTypes.add(CoreType.en_q3a5_exam.getType());
	        parmCoreTypes.add(CoreType.en_strn_exam.getType());
	        parmCoreTypes.add(CoreType.en_pqan_exam.getType());
	        parmCoreTypes.add(CoreType.en_pict_exam.getType());
	    }

    // 解析json的类型: 0未知 1错误 2vad 3音强 4中间结果 5最终结果
    public static int evaluateJsonType(JsonResult jsonResult) {

        if (jsonResult != null) {
        	
            try{
            	
            JSONObject jsonObject = new JSONObject(jsonResult.getJsonText());
            boolean isResult = jsonObject.has("result");
            boolean isEOF = false;
            // With eof equal to 1 the message is final: error if it has "error", otherwise a full
            // evaluation. With any other eof value, a "result" with "details" counts as a full
            // evaluation and one without as a segment, and a message with no "result" falls
            // through to 0.
            if (jsonObject.has("eof")) {
                if (jsonObject.getInt("eof") == 1) {
                    isEOF = true;
                }

                if (isEOF) {
                    return jsonObject.has("error") ? JsonResult.JSON_ERROR
                            : JsonResult.JSON_EVALUATE;
                } else {
                    if (isResult) {
                        JSONObject jsonResultObject = jsonObject
                                .getJSONObject("result");
                        boolean isDetails = jsonResultObject.has("details");
                        return isDetails ? JsonResult.JSON_EVALUATE
                                : JsonResult.JSON_SEGMENT;
                    }
                }
            } else {
                // Without eof, errId wins over vad_status, which wins over sound_intensity; a
                // message with none of them returns 0.
                boolean isError = jsonObject.has("errId");
                if (isError) {
                    return JsonResult.JSON_ERROR;
                }
                boolean isVad = jsonObject.has("vad_status");
                boolean isSound = jsonObject.has("sound_intensity");
                if (isVad) {
                    return JsonResult.JSON_VAD;
                }
                if (isSound) {
                    return JsonResult.JSON_SOUND;
                }
            }
            }catch(Exception e){
            	// Any failure, such as text that is not a JSON object, overwrites the JsonResult's
            	// text with an object holding "error" and "errorid", so callers reading it
            	// afterwards see that object instead of the original text.
            	JSONObject errorJson = new JSONObject();
            	String result="result not json";
            	String resultnumb="60016";
            	try {
        			errorJson.put("error", result);
        		} catch (JSONException e1) {
        			e1.printStackTrace();
        		}
            	try {
            	errorJson.put("errorid", resultnumb);
            	} catch (JSONException e1) {
        			e1.printStackTrace();
        		}
            	jsonResult.setJsonText(errorJson.toString());
            	return JsonResult.JSON_ERROR;
            }
        }
        // Reached for a null jsonResult or for a message matching none of the checks above.
        return 0;
    }

    // json是否为对象 
    public static boolean isJsonObject(String jsontext) {
        // True only when the text parses as a JSON object; a JSONException, for a JSON array or
        // plain text, gives false.
        try {
            WeakReference<JSONObject> ref = new WeakReference<JSONObject>(new JSONObject(jsontext));
            System.out.println("ref->" + ref);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
