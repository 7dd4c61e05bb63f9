// Stand-in for the htmlspanner library (HTML to Android spans), which no registry serves in a
// release with the members this app calls. Written from the callers (BookViewer,
// PoemViewerActivity); the HTML is parsed with htmlcleaner 2.2.
package net.nightwhistler.htmlspanner;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import org.htmlcleaner.ContentNode;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.SpecialEntity;
import org.htmlcleaner.TagNode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns HTML into styled text: text with entities unescaped and white space collapsed,
 * p/div/h1-h6 as lines, br as a line break, b/strong, i/em, u and headings as spans, and
 * registered handlers for their tags. With styling allowed (the default), the style attribute's
 * font-weight: bold, font-style: italic and text-decoration: underline make spans too.
 */
public class HtmlSpanner {

    private static final List<String> BLOCKS = Arrays.asList("p", "div", "h1", "h2", "h3", "h4", "h5", "h6");
    private static final List<String> HIDDEN = Arrays.asList("head", "script", "style");
    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z][a-zA-Z0-9]*);");

    private final Map<String, TagNodeHandler> handlers = new HashMap<String, TagNodeHandler>();
    private boolean allowStyling = true;

    public HtmlSpanner() {
        handlers.put("b", new StyleHandler(Typeface.BOLD));
        handlers.put("strong", new StyleHandler(Typeface.BOLD));
        handlers.put("i", new StyleHandler(Typeface.ITALIC));
        handlers.put("em", new StyleHandler(Typeface.ITALIC));
        handlers.put("u", new StyleHandler(-1));
        handlers.put("br", new BreakHandler());
        handlers.put("p", new BlockHandler(0));
        handlers.put("div", new BlockHandler(0));
        // Heading sizes relative to the body text: 2, 1.5, 1.17, 1, 0.83, 0.67.
        float[] sizes = { 2f, 1.5f, 1.17f, 1f, 0.83f, 0.67f };
        for (int i = 0; i < sizes.length; i++) {
            handlers.put("h" + (i + 1), new BlockHandler(sizes[i]));
        }
    }

    /** The handler replaces any built-in one for the tag. */
    public void registerHandler(String tag, TagNodeHandler handler) {
        handlers.put(tag, handler);
    }

    /** Whether the style attribute is read; tags make their spans either way. */
    public void setAllowStyling(boolean allowStyling) {
        this.allowStyling = allowStyling;
    }

    public Spannable fromHtml(String html) {
        TagNode root = new HtmlCleaner().clean(html);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpanStack stack = new SpanStack();
        render(root, builder, stack);
        // The last block's line end and trailing spaces are dropped.
        int length = builder.length();
        while (length > 0 && (builder.charAt(length - 1) == '\n' || builder.charAt(length - 1) == ' ')) {
            length--;
        }
        builder.delete(length, builder.length());
        stack.applySpans(builder);
        return builder;
    }

    private void render(TagNode node, SpannableStringBuilder builder, SpanStack stack) {
        String tag = node.getName().toLowerCase();
        if (HIDDEN.contains(tag)) {
            return;
        }
        if (BLOCKS.contains(tag)) {
            endLine(builder);
        }
        int start = builder.length();
        for (Object child : node.getChildren()) {
            if (child instanceof ContentNode) {
                appendText(builder, ((ContentNode) child).getContent().toString());
            } else if (child instanceof TagNode) {
                render((TagNode) child, builder, stack);
            }
        }
        if (allowStyling && node.getAttributeByName("style") != null) {
            applyStyle(node.getAttributeByName("style"), start, builder.length(), stack);
        }
        TagNodeHandler handler = handlers.get(tag);
        if (handler != null) {
            handler.handleTagNode(node, builder, start, builder.length(), stack);
        }
    }

    /** Appends text as HTML shows it: runs of white space become one space, none at a line start. */
    private static void appendText(SpannableStringBuilder builder, String text) {
        text = unescape(text).replaceAll("[ \t\n\r\f]+", " ");
        int length = builder.length();
        if (text.startsWith(" ") && (length == 0 || builder.charAt(length - 1) == ' '
                || builder.charAt(length - 1) == '\n')) {
            text = text.substring(1);
        }
        builder.append(text);
    }

    /** Ends the current line unless the text is empty or already at a line start. */
    private static void endLine(SpannableStringBuilder builder) {
        int length = builder.length();
        if (length > 0 && builder.charAt(length - 1) != '\n') {
            lineBreak(builder);
        }
    }

    /** Appends a line break; a space just before it is replaced by the break. */
    private static void lineBreak(SpannableStringBuilder builder) {
        int length = builder.length();
        if (length > 0 && builder.charAt(length - 1) == ' ') {
            builder.replace(length - 1, length, "\n");
        } else {
            builder.append('\n');
        }
    }

    private static String unescape(String text) {
        if (text.indexOf('&') < 0) {
            return text;
        }
        Matcher m = ENTITY.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String name = m.group(1);
            String value = null;
            if (name.startsWith("#")) {
                boolean hex = name.startsWith("#x") || name.startsWith("#X");
                try {
                    value = new String(Character.toChars(Integer.parseInt(name.substring(hex ? 2 : 1), hex ? 16 : 10)));
                } catch (IllegalArgumentException e) {
                    // Out of range: the reference stays as written.
                }
            } else if (name.equals("amp")) {
                value = "&";
            } else if (name.equals("lt")) {
                value = "<";
            } else if (name.equals("gt")) {
                value = ">";
            } else if (name.equals("quot")) {
                value = "\"";
            } else if (name.equals("apos")) {
                value = "'";
            } else if (SpecialEntity.getEntity(name) != null) {
                value = String.valueOf(SpecialEntity.getEntity(name).getCharacter());
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : m.group()));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static void applyStyle(String style, int start, int end, SpanStack stack) {
        for (String declaration : style.toLowerCase().split(";")) {
            String[] parts = declaration.split(":", 2);
            if (parts.length < 2) {
                continue;
            }
            String property = parts[0].trim();
            String value = parts[1].trim();
            if (property.equals("font-weight") && value.equals("bold")) {
                stack.pushSpan(new StyleSpan(Typeface.BOLD), start, end);
            } else if (property.equals("font-style") && value.equals("italic")) {
                stack.pushSpan(new StyleSpan(Typeface.ITALIC), start, end);
            } else if (property.equals("text-decoration") && value.contains("underline")) {
                stack.pushSpan(new UnderlineSpan(), start, end);
            }
        }
    }

    /** b, strong, i, em (a Typeface style) and u (style -1). */
    private static class StyleHandler extends TagNodeHandler {
        private final int style;

        StyleHandler(int style) {
            this.style = style;
        }

        @Override
        public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack stack) {
            stack.pushSpan(style < 0 ? new UnderlineSpan() : new StyleSpan(style), start, end);
        }
    }

    private static class BreakHandler extends TagNodeHandler {
        @Override
        public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack stack) {
            lineBreak(builder);
        }
    }

    /** p and div (size 0), and headings: bold at a size relative to the body text. */
    private static class BlockHandler extends TagNodeHandler {
        private final float size;

        BlockHandler(float size) {
            this.size = size;
        }

        @Override
        public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack stack) {
            if (size > 0) {
                stack.pushSpan(new StyleSpan(Typeface.BOLD), start, end);
                stack.pushSpan(new RelativeSizeSpan(size), start, end);
            }
            endLine(builder);
        }
    }
}
