/*
 * Lists the engine core types, each pairing a numeric code with the dotted type string that the
 * rest of the code prints. getCoreType maps a code back to its constant, and toString returns the
 * string, so a constant formats as its type string rather than its Java name. The codes match the
 * CORE_* constants declared in Core.
 */
package com.lanvatia.core;

public enum CoreType {

    en_word_child(0xB0, "en.word.child"),
    en_sent_child(0xB1, "en.sent.child"),
    en_word_score(0xC0, "en.word.score"),
    en_sent_score(0xC1,"en.sent.score"),
    /**
     * The string here is "en.pred.exam" although the constant is named en_pred_score, and getType
     * and toString report that string.
     */
    en_pred_score(0xC2,"en.pred.exam"),// 预测
    cn_word_score(0xC3, "cn.word.score"),
    cn_sent_score(0xC4, "cn.sent.score"),

    en_sent_rec(0xC5, "en.sent.rec"),
    en_sent_syn(0xD5, "en.syn.sent"),
    cn_sent_syn(0xD6, "cn.syn.sent"),
    /**
     * Declaration order differs from code order here (0xD8 is declared before 0xD7), so ordinal()
     * does not follow the numeric values.
     */
    cn_sent_raw(0xD8, "cn.sent.raw"),
    cn_word_raw(0xD7,"cn.word.raw"),

    en_strn_exam(0xE1, "en.strn.exam"),
    en_scne_exam(0xE2, "en.scne.exam"),
    en_pqan_exam(0xE3, "en.pqan.exam"),
    en_q3a5_exam(0xE4, "en.q3a5.exam"),
    en_oesy_exam(0xE5,"en.oesy.exam"),
    en_pict_exam(0xE6, "en.pict.exam"),
    en_prtl_exam(0xE7,"en.prtl.exam");

    private int value;
    private String type;

    public int getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    CoreType(int value, String type) {
        this.value = value;
        this.type = type;
    }

    /**
     * Looks the code up with a switch that starts from en_word_score. Any code without a case,
     * such as 0 or 0xC6, therefore yields en_word_score, and the result is never null. For
     * example, getCoreType(0xD7) returns cn_word_raw.
     */
    public static CoreType getCoreType(int intValue) {
        CoreType coreType = CoreType.en_word_score;
        switch (intValue) {
            case 0xB0:
                coreType = en_word_child;
                break;
            case 0xB1:
                coreType = en_sent_child;
                break;
            case 0xC0:
                coreType = en_word_score;
                break;
            case 0xC1:
                coreType = en_sent_score;
                break;
            case 0xC2:
                coreType = en_pred_score;
                break;
            case 0xC3:
                coreType = cn_word_score;
                break;
            case 0xC4:
                coreType = cn_sent_score;
                break;
            case 0xC5:
                coreType = en_sent_rec;
                break;
            case 0xD5:
                coreType = en_sent_syn;
                break;
            case 0xD6:
                coreType = cn_sent_syn;
                break;
            case 0xD7:
                coreType = cn_word_raw;
                break;
            case 0xD8:
                coreType = cn_sent_raw;
                break;

            case 0xE1:
                coreType = en_strn_exam;
                break;
            case 0xE2:
                coreType = en_scne_exam;
                break;
            case 0xE3:
                coreType = en_pqan_exam;
                break;
            case 0xE4:
                coreType = en_q3a5_exam;
                break;
            case 0xE5:
                coreType = en_oesy_exam;
                break;
            case 0xE6:
                coreType = en_pict_exam;
                break;
            case 0xE7:
                coreType = en_prtl_exam;
                break;

            default:
                break;
        }
        return coreType;
    }

    /**
     * Used whenever a CoreType is joined into a string, so en_sent_syn prints as en.syn.sent.
     */
    @Override
    public String toString() {
        return type;
    }
}
