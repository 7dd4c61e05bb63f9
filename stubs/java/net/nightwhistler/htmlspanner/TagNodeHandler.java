// Stand-in for the htmlspanner library's TagNodeHandler; no registry serves a release with the
// members this app calls, so this is written from the callers (BookViewer, HtmlSpanner).
package net.nightwhistler.htmlspanner;

import android.text.SpannableStringBuilder;

import org.htmlcleaner.TagNode;

/**
 * Renders one HTML tag. HtmlSpanner calls it after the node's children have been appended,
 * with start and end the node's range in the builder.
 */
public abstract class TagNodeHandler {

    public abstract void handleTagNode(TagNode node, SpannableStringBuilder builder,
            int start, int end, SpanStack stack);
}
