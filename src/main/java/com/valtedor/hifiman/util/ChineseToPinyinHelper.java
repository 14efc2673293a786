/*
 * Turns a string into pinyin through HanziToPinyin, using each token's target where it has one and
 * its source text otherwise.
 */
package com.valtedor.hifiman.util;

import java.util.ArrayList;

public class ChineseToPinyinHelper {
	private static ChineseToPinyinHelper characterParser = new ChineseToPinyinHelper();

	public static ChineseToPinyinHelper getInstance() {
		return characterParser;
	}

	public String getPinyin(String chinese) {
		try {
			ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(chinese);
			StringBuilder sb = new StringBuilder();
			if (tokens != null && tokens.size() > 0) {
				for (HanziToPinyin.Token token : tokens) {
					// type 2: token has a pinyin target
					if (2 == token.type) {
						sb.append(token.target);
					} else {
						sb.append(token.source);
					}
				}
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the conversion throws; a null or empty token list yields "" instead.
		return "Z";
	}
}
