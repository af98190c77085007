/*
 * Builds spannable copies of a text with a keyword shown in a given color resource.
 * matcherSearchText marks only the first occurrence, with matching case; matcherSearchTitle marks
 * every occurrence, ignoring case. The color argument is a resource id resolved through the
 * context's Resources.
 */
package com.mellevia.MelleViaApp.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeywordTextUtils {

   

    

    /**
     * 根据关键词查询返回 改变字体颜色
     * @param context 上下文
     * @param color 颜色
     * @param content 内容
     * @param keyword 关键词
     * @return 关键词改变颜色的整段文字
     */
    public static CharSequence matcherSearchText(Context context, int color, String content, String keyword) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        int start = content.indexOf(keyword);
        // Nothing is colored when the keyword is absent or empty. Example: content "abcab" and
        // keyword "ab" color only characters 0 to 2.
        if(!(start == -1) && !keyword.isEmpty()){
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), start, start+keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 根据关键词查询返回 改变字体颜色
     * @param context 上下文
     * @param color 颜色
     * @param content 内容
     * @param keyword 关键词
     * @return 关键词改变颜色的整段文字
     */
    public static SpannableString matcherSearchTitle(Context context, int color, String content, String keyword) {
        String lowerContent = content.toLowerCase();
        String keywordTag = keyword.toLowerCase();
        // Pattern.quote makes any regex characters in the keyword literal, so "c++" is matched as
        // plain text.
        Pattern p = Pattern.compile(Pattern.quote(keywordTag));
        Matcher m = p.matcher(lowerContent);
        SpannableString s = new SpannableString(content);
        // An empty keyword matches at every position, so the isEmpty check stops the loop before
        // any span is set. Example: "Tea tea" with keyword "TEA" colors 0 to 3 and 4 to 7.
        while (m.find() && !keyword.isEmpty()) {
            int start = m.start();
            int end = m.end();

            s.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return s;
    }

}
