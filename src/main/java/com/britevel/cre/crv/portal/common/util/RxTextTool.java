/*
 * Builds a SpannableStringBuilder in order. append records where the new piece starts, and setBold
 * or setForegroundColor span from that start to the current end. So a style must be called after
 * the append it belongs to and before the next one.
 */
package com.britevel.cre.crv.portal.common.util;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

/** Builds styled text piece by piece: each setX styles the piece appended last. */
public class RxTextTool {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder text = new SpannableStringBuilder();
        /**
         * Offset where the last appended piece begins; every append moves it, including the first
         * one made by the constructor.
         */
        private int start;

        Builder(CharSequence first) {
            append(first);
        }

        public Builder append(CharSequence piece) {
            start = text.length();
            text.append(piece == null ? "" : piece);
            return this;
        }

        public Builder setBold() {
            return span(new StyleSpan(Typeface.BOLD));
        }

        public Builder setForegroundColor(int color) {
            return span(new ForegroundColorSpan(color));
        }

        private Builder span(Object what) {
            // For an empty last piece, e.g. after append(null), which adds "", start equals the
            // length and no span is set.
            if (text.length() > start) {
                text.setSpan(what, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        public SpannableStringBuilder create() {
            return text;
        }

        public void into(TextView view) {
            view.setText(text);
        }
    }
}
