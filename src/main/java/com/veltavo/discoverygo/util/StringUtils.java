/*
 * String helpers for display text and URL query strings: underlining, parsing a query into an
 * ordered map, blank checks and title casing.
 */
package com.veltavo.discoverygo.util;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StringUtils
{
    /**
     * Creates a spannable string with an underline
     */
    public static SpannableString underline(String text)
    {
        final SpannableString spannableContent = new SpannableString(text);

        spannableContent.setSpan(new UnderlineSpan(), 0, spannableContent.length(), 0);

        return spannableContent;
    }

    /**
     * Converts a http request parameter query string into a parsed
     * map object.
     *
     * @throws java.io.UnsupportedEncodingException
     *
     */
    public static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException
    {
        // LinkedHashMap keeps keys in the order first seen; a null query gives an empty map.
        Map<String, String> queryDict = new LinkedHashMap<>();

        if (query != null)
        {
            for (String entry : query.split("&"))
            {
                // Empty entries are skipped and an entry without "=" maps to an empty value;
                // duplicate keys keep the last value, in first-seen position.
                if (entry.isEmpty())
                {
                    continue;
                }

                int idx = entry.indexOf("=");

                if (idx < 0)
                {
                    queryDict.put(URLDecoder.decode(entry, "UTF-8"), "");
                    continue;
                }

                // Splits at the first = only and URL-decodes both sides as UTF-8, so a=b%3Dc and
                // a=b=c both give key a with value b=c, and + decodes to a space.
                queryDict.put(URLDecoder.decode(entry.substring(0, idx), "UTF-8"), URLDecoder.decode(entry.substring(idx + 1), "UTF-8"));
            }
        }

        return queryDict;
    }


    public static final boolean isBlank(final String str)
    {
        // trim removes characters up to U+0020, so null, empty or whitespace-only text counts as
        // blank.
        boolean check = (str == null) || str.trim().equalsIgnoreCase("");

        return check;
    }

    public static String toTitleCase(String input)
    {
        StringBuilder titleCase = new StringBuilder();
        boolean nextTitleCase = true;

        // Lowercases everything, then capitalizes each letter or digit that starts the text or
        // follows a non-alphanumeric character, e.g. hELLO wORLD-x becomes Hello World-X; null
        // input throws.
        for (char c : input.toLowerCase().toCharArray())
        {
            if (!Character.isLetterOrDigit(c))
            {
                nextTitleCase = true;
            }
            else if (nextTitleCase)
            {
                c = Character.toTitleCase(c);
                nextTitleCase = false;
            }

            titleCase.append(c);
        }

        return titleCase.toString();
    }
}
