// Stand-in for the htmlspanner library's SpanStack; no registry serves a release with the
// members this app calls, so this is written from the callers (BookViewer, HtmlSpanner).
package net.nightwhistler.htmlspanner;

import android.text.Spanned;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the spans that tag handlers push while the text is built; HtmlSpanner sets them on
 * the builder once all the text is in.
 */
public class SpanStack {

    private final List<Object> spans = new ArrayList<Object>();
    private final List<int[]> ranges = new ArrayList<int[]>();

    public void pushSpan(Object span, int start, int end) {
        spans.add(span);
        ranges.add(new int[] { start, end });
    }

    /** Sets every pushed span on the builder, cut to its length; empty ranges are dropped. */
    void applySpans(SpannableStringBuilder builder) {
        for (int i = 0; i < spans.size(); i++) {
            int start = Math.min(ranges.get(i)[0], builder.length());
            int end = Math.min(ranges.get(i)[1], builder.length());
            if (start < end) {
                builder.setSpan(spans.get(i), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
