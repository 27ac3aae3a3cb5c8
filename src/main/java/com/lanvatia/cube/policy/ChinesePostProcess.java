/*
 * Writes each piece of the last reference text into the matching entry of the result's "details"
 * array as "cnword", by position. The reference comes from CoreService.getLastCnWord(). A
 * JSONObject with "chn_input" and "pinyin" is expanded into one PinyinData per syllable; any other
 * value is split by cnwordSplit. In both paths the names are written only when their count equals
 * the number of details. Failures are caught and the text is returned unchanged.
 */
package com.lanvatia.cube.policy;

import android.text.SpannableString;
import android.util.Log;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreService;
import com.lanvatia.cube.util.CommonUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChinesePostProcess extends PostProcess{

    private static final String TAG = ChinesePostProcess.class.getSimpleName();

    @Override
    public String process(String jsonText) {
        if (AIConfig.getInstance().isAndroidDebug()) Log.d(TAG, String.format(Locale.getDefault(), "before process:%s", jsonText));
        //对cnword进行分割
        Object lastCnWord = CoreService.getInstance().getLastCnWord();
        // A null reference skips all parsing and returns the text as given.
        if (lastCnWord != null) {
            if (lastCnWord instanceof JSONObject) {
                CharSequence cnword = null;
                JSONArray pinyinArr = null;
                try {
                    JSONObject cnWordJson = (JSONObject) lastCnWord;
                    if (cnWordJson.has("chn_input")) {
                        // Without both "chn_input" and "pinyin", nothing below runs and the text
                        // is returned unchanged.
                        cnword = new SpannableString(CommonUtil.getPureChinese(cnWordJson.getString("chn_input")));
                    }
                    if (cnWordJson.has("pinyin")) {
                        pinyinArr = cnWordJson.getJSONArray("pinyin");
                    }
                    if (cnword != null && pinyinArr != null) {
                        //替换解析到的结果集
                        JSONObject jsonObject = new JSONObject(jsonText);
                        JSONArray detailsArr = null;
                        if (jsonObject.has("result")) {
                            JSONObject resultObj = jsonObject.getJSONObject("result");
                            if (resultObj.has("details")) {
                                detailsArr = resultObj.getJSONArray("details");
                            }
                        }


                        // With no details to label, jsonText is not even re-serialized.
                        if (detailsArr != null && detailsArr.length() != 0) {
                            List<PinyinData> pinyinDatas = new LinkedList<>();
                            for (int i = 0; i < pinyinArr.length(); i++) {
                                JSONObject object = pinyinArr.getJSONObject(i);
                                // Each pinyin element is an object whose keys are text and whose
                                // values are space-separated syllables.
                                JSONArray arr = object.names();
                                for (int j = 0; j < arr.length(); j++) {
                                    String name = arr.getString(j).trim();
                                    String pinyin = object.getString(name).trim();
                                    // matches needs the whole name to be one word character, such
                                    // as a single letter or digit. Each of its syllables then
                                    // becomes its own entry carrying that same name.
                                    if (name.matches("\\w")) {
                                        for (int k = 0; k < pinyin.split("\\s+").length; k++) {
                                            pinyinDatas.add(new PinyinData(name, pinyin.split("\\s+")[k]));
                                        }
                                    } else {
                                        CharSequence tmp = new SpannableString(name);
                                        // A multi-character name pairs its kth character with its
                                        // kth syllable, so {"你好": "ni hao"} adds 你/ni and 好/hao.
                                        // Fewer syllables than characters throws, and the catch
                                        // abandons the whole rewrite.
                                        if (tmp.length() > 1) {
                                            for (int k = 0; k < tmp.length(); k++) {
                                                pinyinDatas.add(new PinyinData(tmp.subSequence(k, k + 1).toString(), pinyin.split("\\s+")[k]));
                                            }
                                        } else {
                                            // A single non-word character, such as one Chinese
                                            // character, keeps its pinyin string whole.
                                            pinyinDatas.add(new PinyinData(name, pinyin));
                                        }
                                    }
                                }
                            }

                            // Names reach details purely by position, so the counts must agree. On
                            // a mismatch no cnword is written, though the text is still
                            // re-serialized below.
                            if (pinyinDatas.size() == detailsArr.length()) {
                                for (int i = 0; i < detailsArr.length(); i++) {
                                    JSONObject object = detailsArr.getJSONObject(i);
                                    object.put("cnword", pinyinDatas.get(i).getCnword());
                                }
                            }


                            jsonText = jsonObject.toString();
                        }
                    }
                } catch (Exception e) {
                    if (AIConfig.getInstance().isAndroidDebug()) Log.e(TAG, "", e);
                }
            } else {
                // Any reference that is not a JSONObject is used as a String.
                String cnword = CommonUtil.getPureChinese((String) lastCnWord);
                try {
                    String[] chars = cnwordSplit(cnword);
                    JSONObject jsonObject = new JSONObject(jsonText);
                    if (jsonObject.has("result")) {
                        JSONObject resultObj = jsonObject.getJSONObject("result");
                        if (resultObj.has("details")) {
                            JSONArray array = resultObj.getJSONArray("details");
                            // Same positional rule: each split piece labels the detail at the same
                            // index, and a length mismatch leaves details unchanged.
                            if (chars.length == array.length()) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject detail = array.getJSONObject(i);
                                    if (i <= chars.length) {
                                        detail.put("cnword", chars[i]);
                                    }
                                }
                            }
                        }
                    }
                    if (AIConfig.getInstance().isAndroidDebug()) Log.d(TAG, String.format(Locale.getDefault(), "after process:%s", jsonObject.toString()));
                    jsonText = jsonObject.toString();
                } catch (Exception e) {
                    if (AIConfig.getInstance().isAndroidDebug()) Log.e(TAG, String.format(Locale.getDefault(), "process error:%s", e.getMessage()), e);
                }
            }
        }
        return jsonText;
    }

    /**
     * Encodes to UTF-16BE and decodes each 2-byte pair on its own, giving one string per UTF-16
     * unit; "你好" becomes {"你", "好"}.
     */
    private String[] cnwordSplit(String origin) {
        if (origin != null && !"".equals(origin)) {
            try {

                byte b[] = origin.getBytes("UTF-16BE");
                // Guards the pairing loop, which reads bytes two at a time.
                if (b.length % 2 == 0) {
                    String[] chars = new String[b.length / 2];

                    for (int i = 0; i < chars.length; i++) {
                        byte[] c = new byte[2];
                        c[0] = b[i * 2];
                        c[1] = b[i * 2 + 1];
                        chars[i] = new String(c, 0, 2, "UTF-16BE");
                    }
                    return chars;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Null or empty input, or an encoding failure, comes back as a one-element array holding
        // the input itself.
        return new String[]{origin};
    }
    /**
     * Pairs one piece of reference text with one pinyin syllable; only the text is read back, to
     * fill "cnword".
     */
    private class PinyinData {
        private String cnword;
        private String pinyin;

        private PinyinData(String cnword, String pinyin) {
            setCnword(cnword);
            setPinyin(pinyin);
        }

        public String getCnword() {
            return cnword;
        }

        public void setCnword(String cnword) {
            this.cnword = cnword;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        @Override
        public String toString() {
            return getCnword() + "---" + getPinyin();
        }
    }

}
