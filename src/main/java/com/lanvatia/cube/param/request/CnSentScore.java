/*
 * Chinese sentence scoring request preset to plain text, a 100-point rank, the config userId,
 * precision 1.0 and an attached audio URL.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;

/**
 * 中文句子评测请求, refText 以纯文本发送。
 */
public class CnSentScore extends TextParam {
	public CnSentScore(String refText) {
		this.setInTextMode(false);
		this.setCoreType(CoreType.cn_sent_score);
		this.setRank(Rank.rank100);
		this.setUserId(this.getConfig().getUserId());
		this.setPrecision(1.0f);
		this.setAttachAudioUrl(true);
		this.setRefText(refText);
	}
}
