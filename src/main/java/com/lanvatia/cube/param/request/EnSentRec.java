/*
 * English sentence request preset to plain text, a 100-point rank, the config userId, precision
 * 1.0 and an attached audio URL.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;

/**
 * 英文句子巡音请求, refText 以纯文本发送。
 */
public class EnSentRec extends TextParam {
	public EnSentRec(String refText) {
		this.setInTextMode(false);
		this.setCoreType(CoreType.en_sent_rec);
		this.setRank(Rank.rank100);
		this.setUserId(this.getConfig().getUserId());
		this.setPrecision(1.0f);
		this.setAttachAudioUrl(true);
		this.setRefText(refText);
	}
}
