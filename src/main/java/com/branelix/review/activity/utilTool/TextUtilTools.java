/*
 * Span helper that bolds every occurrence of a word in text that is already built.
 */
package com.branelix.review.activity.utilTool;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

public class TextUtilTools {
    /**
     * 把 builder 中每一处 text 加粗，返回同一个 builder。
     */
    public static SpannableStringBuilder Btext(SpannableStringBuilder builder, String text) {
        if (text == null || text.isEmpty()) {
            return builder;
        }
        String source = builder.toString();
        // Each search starts after the end of the previous match, so overlaps are skipped: bolding
        // "aa" in "aaa" marks only 0 to 2.
        for (int start = source.indexOf(text); start >= 0; start = source.indexOf(text, start + text.length())) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
