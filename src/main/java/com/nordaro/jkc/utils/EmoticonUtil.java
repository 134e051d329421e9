/*
 * Holds a fixed list of bracketed emoticon tags as one public static array.
 */
package com.nordaro.jkc.utils;

public class EmoticonUtil {

    /**
     * Holds 24 entries, each wrapped in square brackets, so index 0 is "[拜拜]" and index 23 is
     * "[亲亲]".
     */
    public static String[] emoticonData={
            "[拜拜]",
            "[害羞]",
            "[调皮]",
            "[可怜]",
            "[流汗]",
            "[敲打]",
            "[微笑]",
            "[阴险]",
            "[不屑]",
            "[发怒]",
            "[疑问]",
            "[惊讶]",
            "[鄙视]",
            "[得意]",
            "[尴尬]",
            "[流泪]",
            "[冷汗]",
            "[晕]",
            "[偷笑]",
            "[鼓掌]",
            "[色]",
            "[发呆]",
            "[龇牙]",
            "[亲亲]"
    };
}
