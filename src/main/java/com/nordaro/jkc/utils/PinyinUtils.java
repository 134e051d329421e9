/*
 * Converts Chinese text to toneless lowercase pinyin through pinyin4j, either as full syllables or
 * as one initial letter per character. Both public methods walk the string one char at a time,
 * share toPinyin, and use a single static output format that the static block configures once.
 */
package com.nordaro.jkc.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、不带声调）。非汉字原样保留
 */
public class PinyinUtils {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 女 becomes "nv".
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 全拼，如 "张三" 为 "zhangsan"
     */
    public static String getPingYin(String inputString) {
        StringBuilder sb = new StringBuilder();
        for (char c : inputString.toCharArray()) {
            String[] pinyins = toPinyin(c);
            // A character with several readings uses the first one pinyin4j lists.
            sb.append(pinyins != null ? pinyins[0] : String.valueOf(c));
        }
        return sb.toString();
    }

    /**
     * 每个字的拼音首字母，如 "张三" 为 "zs"
     */
    public static String getFirstSpell(String chinese) {
        StringBuilder sb = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            String[] pinyins = toPinyin(c);
            sb.append(pinyins != null ? pinyins[0].charAt(0) : c);
        }
        return sb.toString();
    }

    /**
     * All readings of a Chinese character, or null for anything else.
     */
    private static String[] toPinyin(char c) {
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            // An empty array is turned into null as well, so callers only need to test for null.
            return pinyins != null && pinyins.length > 0 ? pinyins : null;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
