// Stand-in for SpEditTool (com.sunhapper.spedittool.view.SpEditText): an EditText into which
// "special" strings (mentions) are inserted as one styled unit; spDatas lists the units still
// whole in the text, and deleting into a unit removes it entirely.
package com.sunhapper.spedittool.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Arrays;
import java.util.Comparator;

public class SpEditText extends AppCompatEditText {

    /** One inserted special string: its text, the caller's data, and where it stands now. */
    public static class SpData {
        private final String showContent;
        private final Object customData;
        int start;
        int end;

        SpData(String showContent, Object customData) {
            this.showContent = showContent;
            this.customData = customData;
        }

        public String getShowContent() { return showContent; }
        public int getStart() { return start; }
        public int getEnd() { return end; }
    }

    public SpEditText(Context context) {
        super(context);
    }

    public SpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inserts showContent at the cursor as one unit carrying customData and the given span.
     * With rollBack, the character just before the cursor (the one that opened the choice, such
     * as '@') is removed first.
     */
    public void insertSpecialStr(String showContent, boolean rollBack, Object customData, Object span) {
        Editable editable = getText();
        if (editable == null || showContent == null || showContent.isEmpty()) return;
        int start = Math.max(0, getSelectionStart());
        int end = Math.max(start, getSelectionEnd());
        if (rollBack && start > 0 && start == end) {
            editable.delete(start - 1, start);
            start--;
            end--;
        }
        SpannableString unit = new SpannableString(showContent);
        if (span != null) unit.setSpan(span, 0, unit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        unit.setSpan(new SpData(showContent, customData), 0, unit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editable.replace(start, end, unit);
        setSelection(Math.min(editable.length(), start + unit.length()));
    }

    /** The special strings still whole in the text, in text order. */
    public SpData[] getSpDatas() {
        Editable editable = getText();
        if (editable == null) return new SpData[0];
        SpData[] all = editable.getSpans(0, editable.length(), SpData.class);
        int kept = 0;
        for (SpData data : all) {
            int s = editable.getSpanStart(data);
            int e = editable.getSpanEnd(data);
            if (s >= 0 && e > s && editable.subSequence(s, e).toString().equals(data.showContent)) {
                data.start = s;
                data.end = e;
                all[kept++] = data;
            } else {
                editable.removeSpan(data);
            }
        }
        SpData[] result = Arrays.copyOf(all, kept);
        Arrays.sort(result, Comparator.comparingInt(d -> d.start));
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && deleteWholeUnit()) return true;
        return super.onKeyDown(keyCode, event);
    }

    /** A delete right after (or inside) a special string removes the whole string. */
    private boolean deleteWholeUnit() {
        Editable editable = getText();
        if (editable == null) return false;
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start != end || start <= 0) return false;
        for (SpData data : editable.getSpans(start - 1, start, SpData.class)) {
            int s = editable.getSpanStart(data);
            int e = editable.getSpanEnd(data);
            if (s < start && e >= start) {
                editable.removeSpan(data);
                editable.delete(s, e);
                Selection.setSelection((Spannable) editable, s);
                return true;
            }
        }
        return false;
    }
}
