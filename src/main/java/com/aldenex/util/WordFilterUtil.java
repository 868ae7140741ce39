package com.aldenex.util;

import android.content.Context;

import com.aldenex.activity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Finds blocked words in a text, case-insensitively. The words come from the string arrays in
 * res/values/wordfilter.xml: filter_words always, and filter_name_words too unless the filter is
 * made for free text (isContent true: chat, signature, introduction), so names (user, nick,
 * label, fund names) cannot pose as the platform.
 */
public class WordFilterUtil {
    // A QQ number: 5 or more digits, not starting with 0.
    private static final Pattern QQ = Pattern.compile("[1-9][0-9]{4,}");

    private List<String> words = new ArrayList<>();

    public WordFilterUtil(Context context, boolean isContent) {
        words.addAll(Arrays.asList(context.getResources().getStringArray(R.array.filter_words)));
        if (!isContent) {
            words.addAll(Arrays.asList(context.getResources().getStringArray(R.array.filter_name_words)));
        }
        // Longest first, so the longest word wins where several start at one place.
        Collections.sort(words, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return b.length() - a.length();
            }
        });
    }

    /**
     * Every found word is replaced by replaceChar, one per character. getBadWords lists the
     * distinct words found, in order, joined by "、" ("" when none).
     */
    public FilteredResult filterText(String text, char replaceChar) {
        StringBuilder filtered = new StringBuilder(text);
        List<String> found = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            String hit = null;
            for (String word : words) {
                if (word.length() > 0 && text.regionMatches(true, i, word, 0, word.length())) {
                    hit = word;
                    break;
                }
            }
            if (hit == null) {
                i++;
                continue;
            }
            for (int j = i; j < i + hit.length(); j++) {
                filtered.setCharAt(j, replaceChar);
            }
            if (!found.contains(hit)) {
                found.add(hit);
            }
            i += hit.length();
        }
        StringBuilder badWords = new StringBuilder();
        for (String word : found) {
            if (badWords.length() > 0) badWords.append("、");
            badWords.append(word);
        }
        return new FilteredResult(filtered, badWords.toString());
    }

    /**
     * Whether the text holds something that looks like a QQ number.
     */
    public static boolean isNumber(String text) {
        return text != null && QQ.matcher(text).find();
    }

    public static class FilteredResult {
        private StringBuilder filteredContent;
        private String badWords;

        public FilteredResult(StringBuilder filteredContent, String badWords) {
            this.filteredContent = filteredContent;
            this.badWords = badWords;
        }

        public StringBuilder getFilteredContent() {
            return filteredContent;
        }

        public String getBadWords() {
            return badWords;
        }
    }
}
