package com.lanvatia.core.mini;

import android.content.Context;

import com.lanvatia.cube.param.CoreParam;

/**
 * Entry point for loading an engine. Implementations report back through Callback with an error
 * code and extra values.
 */
public interface Core {

    /**
     * These codes must match the values of the corresponding CoreType constants, since
     * CoreType.getCoreType maps the numbers back to them.
     */
    final static int CORE_EN_WORD_CHILD = 0xB0;// en.word.child 单词评测引擎(针对儿童优化)
    final static int CORE_EN_SENT_CHILD = 0xB1;// en.sent.child 句子评测引擎(针对儿童优化)
    final static int CORE_EN_WORD_SCORE = 0xC0;// en.word.score 英文单词评测
    final static int CORE_EN_SENT_SCORE = 0xC1;// en.sent.score 英文句子评测
    final static int CORE_EN_PRED_SCORE = 0xC2;// en.pred.exam 英文预测
    final static int CORE_CN_WORD_SCORE = 0xC3;// cn.word.score 中文单词评测
    final static int CORE_CN_SENT_SCORE = 0xC4;// cn.sent.score 中文句子评测
    final static int CORE_EN_SENT_REC = 0xC5;// en.sent.rec 英文句子巡音
    final static int CORE_EN_SENT_SYNTH = 0xD5;// en.syn.sent 英文合成
    final static int CORE_CN_SENT_SYNTH = 0xD6;// cn.syn.sent 中文合成
    final static int CORE_CN_SENT_RAW = 0xD8; // cn.sent.raw 中文合成行音
    final static int CORE_CN_WORD_RAW = 0xD7; // cn.word.raw 中文合成字音
    final static int CORE_EN_STRN_EXAM = 0xE1;// en.strn.exam 英文语法(模板)题
    final static int CORE_EN_SCNE_EXAM = 0xE2;// en.scne.exam 英文情景对话(模板)题
    final static int CORE_EN_PQAN_EXAM = 0xE3;// en.pqan.exam 英文语音问答(模板)题
    final static int CORE_EN_Q3A5_EXAM = 0xE4;// en.q3a5.exam 英文快速辨识(模板)题
    final static int CORE_EN_OESY_EXAM = 0xE5;// en.oesy.exam 英文口头作文(模板)题
    final static int CORE_EN_PICT_EXAM = 0xE6;// en.pict.exam 英文看图说话(模板)题
    final static int CORE_EN_PRTL_EXAM = 0xE7;// en.prtl.exam 英文部分朗读(模板)题

    void load(Context context, CoreParam coreParam, Callback callback) throws Exception;

    /**
     * In the shown implementations, code 0 comes with the Engine as the first extra value. Any
     * other code comes with an ErrorCode.ErrorMsg.
     */
    interface Callback {
        void callback(int errorCode, Object... objects);
    }
}
