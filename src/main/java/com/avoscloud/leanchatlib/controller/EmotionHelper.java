package com.avoscloud.leanchatlib.controller;

import android.content.Context;

/**
 * Emotions in chat texts are Unicode emoji, which the system font draws, so a text shows as it
 * is, in the bubble (replace) and in the message list (replaceSmall).
 */
public class EmotionHelper {

    public static CharSequence replace(Context context, String text) {
        return text;
    }

    public static CharSequence replaceSmall(Context context, String text) {
        return text;
    }

    /** True when the text holds an emoji (a symbol outside the basic multilingual plane). */
    public static boolean isEmojiText(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            int codePoint = text.codePointAt(i);
            if (Character.isSupplementaryCodePoint(codePoint)
                    && Character.getType(codePoint) == Character.OTHER_SYMBOL) {
                return true;
            }
        }
        return false;
    }
}
