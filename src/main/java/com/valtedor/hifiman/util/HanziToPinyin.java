package com.valtedor.hifiman.util;

import com.ibm.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits text into tokens: runs of Latin-1 characters (LATIN), single Chinese characters with
 * their pinyin in upper case without tone marks (PINYIN), and runs of other characters (UNKNOWN).
 * For example "Hi 你好" gives LATIN "Hi ", PINYIN "你"/"NI" and PINYIN "好"/"HAO".
 */
public class HanziToPinyin {

    private static final HanziToPinyin sInstance = new HanziToPinyin();

    private final Transliterator hanToLatin =
            Transliterator.getInstance("Han-Latin; NFD; [:Nonspacing Mark:] Remove; NFC");

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        /** One of LATIN, PINYIN or UNKNOWN. */
        public int type;
        /** The original text. */
        public String source;
        /** The pinyin for PINYIN tokens, otherwise the same as source. */
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    public static HanziToPinyin getInstance() {
        return sInstance;
    }

    /**
     * Null or empty input gives an empty list.
     */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null || input.isEmpty()) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        int runType = Token.LATIN;
        for (int i = 0; i < input.length(); ) {
            int codePoint = input.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            i += Character.charCount(codePoint);

            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                String pinyin = toPinyin(ch);
                if (pinyin != null) {
                    addRun(tokens, run, runType);
                    tokens.add(new Token(Token.PINYIN, ch, pinyin));
                    continue;
                }
            }
            int type = codePoint < 256 ? Token.LATIN : Token.UNKNOWN;
            if (type != runType) {
                addRun(tokens, run, runType);
                runType = type;
            }
            run.append(ch);
        }
        addRun(tokens, run, runType);
        return tokens;
    }

    /**
     * Pinyin of one Chinese character, or null if it has none.
     */
    private String toPinyin(String hanzi) {
        String latin;
        // A Transliterator instance is not safe for concurrent use.
        synchronized (hanToLatin) {
            latin = hanToLatin.transliterate(hanzi);
        }
        if (latin.isEmpty() || latin.equals(hanzi)) {
            return null;
        }
        return latin.trim().toUpperCase();
    }

    private static void addRun(ArrayList<Token> tokens, StringBuilder run, int type) {
        if (run.length() > 0) {
            String text = run.toString();
            tokens.add(new Token(type, text, text));
            run.setLength(0);
        }
    }
}
