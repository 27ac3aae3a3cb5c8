/*
 * Builds the reference text of a request in one of three forms, chosen by priority in
 * toJsonObject: a TextProns (text with several pronunciations), a WordList of words with phoneme
 * groups, or plain fields such as qid, role, lm entries, para and question. The string
 * constructors parse either JSON into TextProns or a compact "word:pron_pron" format into a
 * WordList; the other constructors set one form directly.
 */
package com.lanvatia.cube.pattern;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参考文本属性封装
 */
public class RefText {

    private String qid;
    private String role;
    private List<LmText> lmTextList;
    private String para;
    private String question;
    private WordList wordList;
    private TextProns textProns;

    public String getQid() { return qid; }
    public void setQid(String qid) { this.qid = qid; }
    public String getRole() {
        return role;
    }
    public void setRole(String role) { this.role = role; }
    public List<LmText> getLmTextList() { return lmTextList; }
    public void setLmTextList(List<LmText> lmTextList) { this.lmTextList = lmTextList; }

    public String getPara() { return para; }
    public void setPara(String para) { this.para = para; }

    public String getQuestion() { return question; }
    public void setQuestion(String question) { this.question = question; }

    public WordList getWordList() { return wordList; }
    public void setWordList(WordList wordList) { this.wordList = wordList; }

    public TextProns getTextProns() {
        return textProns;
    }

    public void setTextProns(TextProns textProns) { this.textProns = textProns; }

    public RefText() {
    }

    public RefText(String qid, String role, List<LmText> lmTextList, String para, String question) {
        this.setQid(qid);
        this.setRole(role);
        this.setLmTextList(lmTextList);
        this.setPara(para);
        this.setQuestion(question);
    }

    public RefText(WordList wordList) {
        this.setWordList(wordList);
    }

    public RefText(TextProns textProns) {
        this.setTextProns(textProns);
    }

    public RefText(String formatWordList) {
        // A single string is always parsed in word-list format.
        this(formatWordList, false);
    }

    public RefText(String formatTextString, boolean textMode3) {
        // With textMode3 the string is read as JSON like {"text":"...","prons":[["a","b"],["c"]]},
        // each inner array becoming one Pron; otherwise it is read as space-separated words.
        if (textMode3) {
            TextProns text = new TextProns();
            try {
                JSONObject json = new JSONObject(formatTextString);

                String textStr = json.getString("text");
                text.setText(textStr);

                // getJSONArray throws when "prons" is missing, which lands in the catch with only
                // the text set.
                JSONArray pronsJsonArray = json.getJSONArray("prons");
                if (pronsJsonArray != null && pronsJsonArray.length() > 0) {
                    Pron[] prons = new Pron[pronsJsonArray.length()];
                    for (int i = 0; i < pronsJsonArray.length(); i++) {
                        JSONArray pronArray = pronsJsonArray.getJSONArray(i);
                        // An empty inner array leaves its slot in prons null.
                        if (pronArray.length() > 0) {
                            Pron pron = new Pron();
                            String[] phonemes = new String[pronArray.length()];
                            for (int j = 0; j < pronArray.length(); j++) {
                                phonemes[j] = pronArray.getString(j);
                            }
                            pron.setPhoneme(phonemes);
                            prons[i] = pron;
                        }
                    }
                    text.setProns(prons);
                }

                this.setTextProns(text);
            } catch (JSONException e) {
                // Even on a parse error the partly filled TextProns is stored, so this mode still
                // sets textProns.
                this.setTextProns(text);
            }
            return;
        }


        // A null string leaves wordList unset.
        if(formatTextString != null) {
            // Example: "read:r-iy-d_r-eh-d go:g-ow" gives two WordPron entries; "read" gets two
            // Prons, ["r","iy","d"] and ["r","eh","d"], and "go" gets one, ["g","ow"].
            String[] wordPronStrings = formatTextString.split(" ");
            if(wordPronStrings.length != 0) {
                WordPron[] wordProns = new WordPron[wordPronStrings.length];
                for (int i = 0; i < wordPronStrings.length; i++) {
                    String[] wordParts = wordPronStrings[i].split(":");
                    // A token without exactly one colon, including the empty token left by a
                    // leading or doubled space, abandons the whole parse and leaves wordList
                    // unset.
                    if(wordParts.length != 2) {
                        return;
                    }
                    String word = wordParts[0];
                    String pronStrings = wordParts[1];
                    String[] pronGroup = pronStrings.split("_");
                    // A pronunciation part made only of underscores splits to nothing and also
                    // abandons the parse.
                    if(pronGroup.length == 0) {
                        return;
                    }
                    Pron[] prons = new Pron[pronGroup.length];
                    for (int j = 0; j < pronGroup.length; j++) {
                        String pronString = pronGroup[j];
                        Pron pron = new Pron(pronString.split("-"));
                        prons[j] = pron;
                    }
                    WordPron wordPron = new WordPron(word, prons);
                    wordProns[i] = wordPron;
                }

                WordList wordList = new WordList(wordProns);
                this.setWordList(wordList);
            }
        }
    }

    public JSONObject toJsonObject() {
        try {
            JSONObject json;

            // textProns wins over wordList, which wins over the plain fields, so when more than
            // one form is set only the first is written.
            if (this.getTextProns() != null) { // 支持字符串 + 多音
                json = this.textProns.toJsonObject();
            } else if (this.getWordList() != null) { // 支持单词+音标
                json = this.wordList.toJsonObject();
            } else {
                json = new JSONObject();
                if (this.getQid() != null) {
                    json.put("qid", this.getQid());
                }
                if (role != null) {
                    json.put("role", this.getRole());
                }
                if (this.getLmTextList() != null) {
                    JSONArray lmArray = new JSONArray();
                    for (LmText lmText : lmTextList) {
                        lmArray.put(lmText.toJsonObject());
                    }
                    json.put("lm", lmArray);
                }
                if (this.getPara() != null) {
                    json.put("para", this.getPara());
                }
                if (this.getQuestion() != null) {
                    json.put("question", this.getQuestion());
                }
            }
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
       return null;
    }

}
