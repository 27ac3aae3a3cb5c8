/*
 * Fixed set of common English function words with a case-insensitive membership test.
 */
package com.lanvatia.cube.util.constant;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 句子中常被弱读的功能词。这些词得分偏低时, ScorePostProcess 会把分数提高。
 */
public final class SentenceFilter {
	private static final Set<String> WORDS = new HashSet<String>(Arrays.asList(
			"a", "an", "the", "to", "of", "and", "or", "but", "in", "on", "at", "for", "from", "with", "by", "as",
			"is", "am", "are", "was", "were", "be", "been", "do", "does", "can", "will", "would", "have", "has", "had",
			"it", "its", "that", "than", "then", "there", "them", "him", "her", "his", "your", "you", "me", "my",
			"we", "us", "our", "he", "she", "they", "their", "some"));

	private SentenceFilter() {
	}

	public static boolean contain(String word) {
		// Lowercases with Locale.US so the result does not depend on the device's default locale,
		// e.g. The matches but thee does not; null returns false.
		return word != null && WORDS.contains(word.toLowerCase(Locale.US));
	}
}
