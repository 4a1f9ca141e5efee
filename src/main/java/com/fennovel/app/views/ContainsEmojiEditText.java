package com.fennovel.app.views;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that refuses emoji (characters beyond the basic plane), and Chinese characters too
 * once filtering of them is on. Symbols of the basic plane such as ☺ pass: the screens that must
 * keep them out check for them on saving.
 */
public class ContainsEmojiEditText extends EditText {

    private boolean filteringChinese;

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFilters replaces the whole filter array, including one that android:maxLength in XML
        // would have set.
        setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; ) {
                int codePoint = Character.codePointAt(source, i);
                // Walks by code point, so a surrogate pair is judged and dropped whole, never
                // half.
                if (!isEmoji(codePoint) && !(filteringChinese && isChinese(codePoint))) {
                    kept.appendCodePoint(codePoint);
                }
                i += Character.charCount(codePoint);
            }
            // null keeps the input as typed. A shorter result drops characters: pasting "a😀b"
            // inserts "ab".
            return kept.length() == end - start ? null : kept;
        }});
    }

    /**
     * Only affects text entered afterwards; text already there is not filtered again.
     */
    public void setFilteringChinese(boolean filteringChinese) {
        this.filteringChinese = filteringChinese;
    }

    private static boolean isEmoji(int codePoint) {
        return Character.isSupplementaryCodePoint(codePoint);
    }

    private static boolean isChinese(int codePoint) {
        return Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN;
    }
}
