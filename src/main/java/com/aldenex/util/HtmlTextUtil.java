package com.aldenex.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Turns HTML snippets (notices, tips with &lt;font color&gt;) into text for a TextView. Null counts
 * as "".
 */
public class HtmlTextUtil {

    private HtmlTextUtil() {
    }

    /**
     * Styled text: tags such as &lt;font color=red&gt;, &lt;b&gt; and &lt;br&gt; take effect.
     */
    public static Spanned fromHtml(String html) {
        String source = html == null ? "" : html;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }

    public static Spanned formatHtml(String html) {
        return fromHtml(html);
    }

    public static Spanned parseHtml(String html) {
        return fromHtml(html);
    }

    /**
     * The text with tags dropped and entities decoded, e.g. "a&amp;lt;b&lt;br&gt;c" gives "a&lt;b\nc".
     */
    public static String toPlainText(String html) {
        return fromHtml(html).toString();
    }

    public static String toText(String html) {
        return toPlainText(html);
    }
}
