package com.fennovel.app.views;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that refuses emoji, and Chinese characters too once filtering of them is on.
 */
public class ContainsEmojiEditText extends EditText {

    private boolean filteringChinese;

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; ) {
                int codePoint = Character.codePointAt(source, i);
                if (!isEmoji(codePoint) && !(filteringChinese && isChinese(codePoint))) {
                    kept.appendCodePoint(codePoint);
                }
                i += Character.charCount(codePoint);
            }
            return kept.length() == end - start ? null : kept;
        }});
    }

    public void setFilteringChinese(boolean filteringChinese) {
        this.filteringChinese = filteringChinese;
    }

    private static boolean isEmoji(int codePoint) {
        int type = Character.getType(codePoint);
        return Character.isSupplementaryCodePoint(codePoint) || type == Character.OTHER_SYMBOL;
    }

    private static boolean isChinese(int codePoint) {
        return Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN;
    }
}
