package com.elvator.calendar.util;

import android.content.Context;

import com.elvator.calendar.R;

public class SpeechTextUtils {

    /**
     * 对指定的字符串替换[n1][n4]中间的数字，并去除[n1][n3][n4]标记<br>
     * 例如：<br>
     * [n1]123[n4] 替换为<br>
     * 一二三
     * @param origin 待处理字符串
     * @return 替换后的字符串
     */
    public static final String replaceNumberTags(Context context, String origin) {
    	final int[] NUM_IDS = { R.string.num_0, R.string.num_1, R.string.num_2,
                R.string.num_3, R.string.num_4, R.string.num_5, R.string.num_6,
                R.string.num_7, R.string.num_8, R.string.num_9 };
        // Digits are replaced in place in a char array, so each digit maps to exactly one
        // character: the first character of its num_ resource.
        char[] replaced = origin.toCharArray();
        for(int start=0; start!=-1;  ) {
        	start = origin.indexOf("[n1]", start);
        	if(start!=-1) {
        		// Step past the four-character [n1] tag. The outer loop then resumes from wherever
        		// the inner loop stopped.
        		start += 4;
            	int end = origin.indexOf("[n4]", start);
            	end = (end==-1 ? origin.length() : end);
            	for(; start<end; start++) {
            		char current = origin.charAt(start);
            		if(Character.isDigit(current)) {
                        replaced[start] = context.getString(NUM_IDS[Integer.valueOf("" + current)]).charAt(0);
            		}
            	}
        	}
        }
    	// Tags are stripped only after the digits are replaced, so that indices in origin and
    	// replaced stay aligned.
    	return stripTags(String.valueOf(replaced));
    }
    
    public static final String stripTags(String origin) {
    	// Only [n1], [n3] and [n4] are removed. Any other bracket tag is kept.
    	return origin.replaceAll("\\[n[134]\\]", "");
    }
    
	public final static String replaceSeparator(Context context, String origin) {
		final String REPLACED_STRING = context
				.getString(R.string.separator_chinese);
		final char REPLACED_CHAR = '和';
		StringBuilder sb = new StringBuilder(origin);
		// Only the last occurrence is touched. If it sits at index 0, nothing changes.
		int i = sb.lastIndexOf(REPLACED_STRING);
		if (i > 0) {
			// Only the first character of the separator is overwritten. If the resource is longer,
			// its remaining characters stay in place.
			sb.setCharAt(i, REPLACED_CHAR);
		}
		return sb.toString();
	}
	
	/**
	 * 对指定的字符串去除方括号中的tag<br>
	 * 本方法不支持格式化tag，如有需要，具体格式化另行处理<br>
	 * 例如：<br>
	 * [n1]123[n4] 替换为<br>
	 * 123<br>
	 * [n3]给儿子送生日红包[=ageLabel]<br>
	 * 替换为<br>
	 * 给儿子送生日红包
	 * @param origin 待处理字符串
	 * @return 替换后的字符串
	 */
	public final static String stripBracketTags(String origin) {
		// \w* matches word characters only, so [=ageLabel] is removed but a tag containing spaces
		// or punctuation stays.
		return origin.replaceAll("\\[(n|=)\\w*\\]", "");
	}

}
