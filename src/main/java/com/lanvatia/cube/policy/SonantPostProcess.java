/*
 * Rewrites a JSON scoring result so that a voiced consonant b, d, g or dr that follows an "s" and
 * comes before a vowel (directly, or through an "r" for d) is replaced by its voiceless pair p, t,
 * k or tr. process parses the text, walks result.details and hands each detail object to
 * reviseSonantPhone. That method edits the object's phone array and then rebuilds its stress array
 * from the edited phones. The three static tables are filled once in the class initializer and are
 * only read afterwards. Input without result.details, or any JSON error, leaves the returned text
 * exactly as it was passed in.
 */
package com.lanvatia.cube.policy;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称: SonantPostProcess / 清辅音的后处理
 *
 */
public class SonantPostProcess extends PostProcess {

    /**
     * Consonants a match may replace; every entry is also a key of sonantMap, so the lookup during
     * replacement always finds a value.
     */
    private static ArrayList<String> sonantList; // 元子音的list
    /**
     * Phones that count as a vowel after the consonant; lookups use contains, so the repeated "aa"
     * changes nothing.
     */
    private static ArrayList<String> vowelList;  // 元音的list
    /**
     * Maps each voiced consonant to the voiceless phone written in its place, e.g. "dr" to "tr".
     */
    private static HashMap<String, String> sonantMap;
    String TAG = "SonantPostProcess";

    static {
        sonantList = new ArrayList<String>();
        vowelList = new ArrayList<String>();
        sonantMap = new HashMap<String, String>();
        // 需要修改成清辅音的辅音
        if (sonantList != null) {
            sonantList.add("b");
            sonantList.add("d");
            sonantList.add("g");
            sonantList.add("dr");
        }
        // 元音的list
        if (vowelList != null) {
            vowelList.add("ih");
            vowelList.add("ax");
            vowelList.add("oh");
            vowelList.add("aa");
            vowelList.add("uh");
            vowelList.add("ah");
            vowelList.add("eh");
            vowelList.add("ae");
            vowelList.add("iy");
            vowelList.add("er");
            vowelList.add("axr");
            vowelList.add("ao");
            vowelList.add("uw");
            vowelList.add("y");
            vowelList.add("aa");
            vowelList.add("ey");
            vowelList.add("ay");
            vowelList.add("oy");
            vowelList.add("aw");
            vowelList.add("ow");
            vowelList.add("ia");
            vowelList.add("ea");
            vowelList.add("ua");
        }
        //  key:任何以s開头且后面跟着元子音再跟着元音的元子音 value:其清辅音
        if (sonantMap != null) {
            sonantMap.put("b", "p");
            sonantMap.put("d", "t");
            sonantMap.put("g", "k");
            sonantMap.put("dr", "tr");
        }
    }

    // 清辅音的后处理

    @Override
    public String process(String jsonText) {

        try {

            JSONObject jsonObject = new JSONObject(jsonText);
            boolean hasResult = jsonObject.has("result");
            if (hasResult) {
                JSONObject resultObject = jsonObject
                        .getJSONObject("result");
                boolean hasDetails = resultObject.has("details");
                if (hasDetails) {
                    JSONArray detailsArray = resultObject
                            .getJSONArray("details");
                    int length = detailsArray.length();
                    // Details are copied into a fresh array in their original order;
                    // reviseSonantPhone edits each object in place and returns that same object.
                    JSONArray detailsArrayTmp = new JSONArray();
                    for (int i = 0; i < length; i++) {
                        JSONObject detailObj = detailsArray
                                .getJSONObject(i);
                        detailsArrayTmp.put(reviseSonantPhone(detailObj));
                    }
                    resultObject.put("details", detailsArrayTmp);
                    jsonObject.put("result", resultObject);
                    // The string is only reassigned after every detail has been rebuilt, so a
                    // JSONException at any earlier point returns the input text unchanged rather
                    // than a half-edited one.
                    jsonText = jsonObject.toString();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonText;
    }

    /**
     * Returns the same detail object, with its phone array replaced whenever the phone checks run;
     * a null detail comes back as null. Marked phone entries must carry "char" and "score", and
     * stress entries a "char" of phones joined by "_"; a missing field throws, and the catch
     * returns the object as far as it was edited.
     */
    private JSONObject reviseSonantPhone(JSONObject detailObject) {
        if (detailObject == null) {
            return null;
        }

        try {
            boolean hasPhone = detailObject.has("phone");
            if (hasPhone) {

                JSONArray phoneArray = detailObject
                        .getJSONArray("phone");
                int length = phoneArray.length();
                // 至少为3个音素 s+元子音+元音
                if (length >= 3) {

                    // A quick filter on the serialized array: org.json writes "char":"s" without
                    // spaces, so details with no s phone skip the scans below.
                    String phoneString = phoneArray.toString();
                    // 包含s
                    if (phoneString.contains("\"char\":\"s\"")) {

                        // sList holds the index of every s phone; rList holds indexes of
                        // consonants to replace, and an index added twice does no harm because
                        // only contains is used on it.
                        ArrayList<Integer> sList = new ArrayList<Integer>();
                        ArrayList<Integer> rList = new ArrayList<Integer>();
                        // 寻找s
                        for (int i = 0; i < length; i++) {
                            String chara = phoneArray.getJSONObject(i).getString("char");
                            if ("s".equals(chara)) {
                                sList.add(i);
                            }
                        }

                        for (Integer si : sList) {
                            // Both rules need at least two phones after the s, so an s in either
                            // of the last two positions is ignored.
                            if (si + 2 < length) {
                                JSONObject secondObject = phoneArray.getJSONObject(si + 1);
                                JSONObject thirdObject = phoneArray.getJSONObject(si + 2);
                                String secondChar = secondObject.getString("char");
                                String thirdChar = thirdObject.getString("char");
                                boolean isSecondSonant = sonantList.contains(secondChar);
                                boolean isThirdVowel = vowelList.contains(thirdChar);

                                //"s_b_i" "s_d_i" "s_g_i" "s_dr_i" 的词 后一个b,d,g,dr变成清辅音
                                if (isSecondSonant && isThirdVowel) {
                                    // For "skill", phones s g ih l, the s is at 0, g at 1 and ih
                                    // is a vowel, so index 1 is marked and later becomes k.
                                    rList.add(si + 1);
                                }

                                //"s_d_r_i" 的词 后一个d变成t
                                boolean isSecondCharD = secondChar.equals("d");
                                boolean isThirdCharR = thirdChar.equals("r");
                                // The si + 3 bound guards the fourth phone; with s d r ih the d at
                                // si + 1 is marked and later written as t through sonantMap.
                                if (isSecondCharD && isThirdCharR && si + 3 < length) {
                                    JSONObject fourObject = phoneArray.getJSONObject(si + 3);
                                    String fourChar = fourObject.getString("char");
                                    boolean isFourVowel = vowelList.contains(fourChar);
                                    if (isFourVowel) {
                                        rList.add(si + 1);
                                    }
                                }
                            }
                        }

                        // 下标保留
                        JSONArray phoneArrayTmp = new JSONArray();
                        // Set only when a phone was actually replaced; the stress array is rebuilt
                        // only in that case.
                        boolean isRevised = false;
                        // 音素处理
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = phoneArray.getJSONObject(i);
                            if (rList.contains(i)) {
                                String chara = jsonObject.getString("char");
                                int score = jsonObject.getInt("score");
                                if (sonantList.contains(chara)) {
                                    isRevised = true;
                                    // The replacement object carries only char and score; any
                                    // other fields of the original phone entry are not copied
                                    // over.
                                    JSONObject replaceObj = new JSONObject();
                                    replaceObj.put("char", sonantMap.get(chara));
                                    replaceObj.put("score", score);
                                    phoneArrayTmp.put(replaceObj);
                                } else if (chara.equals("d")) {
                                    isRevised = true;
                                    JSONObject replaceObj = new JSONObject();
                                    replaceObj.put("char", "t");
                                    replaceObj.put("score", score);
                                    phoneArrayTmp.put(replaceObj);
                                }
                            } else {
                                // Unmarked phones are kept as the same objects, so the new array
                                // has the same length and indexes as the old one.
                                phoneArrayTmp.put(jsonObject);
                            }
                        }

                        detailObject.put("phone", phoneArrayTmp);

                        // 重音处理
                        if (detailObject.has("stress") && isRevised) {
                            JSONArray stressArray = detailObject
                                    .getJSONArray("stress");
                            JSONArray stressArrayTmp = new JSONArray();

                            int stressLength = stressArray.length();
                            // offset counts the phones consumed by earlier stress entries, so each
                            // entry takes the next run of phones in order.
                            int offset = 0;
                            for (int i = 0; i < stressLength; i++) {
                                JSONObject stressObject = stressArray
                                        .getJSONObject(i);
                                String chars = stressObject.getString("char");
                                // The number of "_"-separated parts tells how many phones this
                                // entry spans; the text itself is discarded and rebuilt from
                                // phoneArrayTmp, so "s_g_ih_l" over phones s k ih l becomes
                                // "s_k_ih_l".
                                String[] temp = chars.split("_");
                                StringBuilder builder = new StringBuilder();
                                for (int j = 0; j < temp.length; j++) {
                                    // If the stress entries span more phones than the phone array
                                    // holds, this throws; the catch then leaves the already
                                    // replaced phone array next to the original stress array.
                                    JSONObject phoneObject = phoneArrayTmp
                                            .getJSONObject(j + offset);
                                    builder.append(phoneObject.getString("char"));
                                    if (j != temp.length - 1) {
                                        builder.append("_");
                                    }
                                }
                                stressObject.put("char", builder.toString());
                                stressArrayTmp.put(stressObject);
                                offset += temp.length;
                            }
                            detailObject.put("stress", stressArrayTmp);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return detailObject;
    }

}
