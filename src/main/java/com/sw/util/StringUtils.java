/*
 * Turns a "&&&&"-separated introduction into newline-separated paragraphs.
 */
package com.sw.util;

public class StringUtils {
	/**
	 * 计算movie的介绍，各段以"&&&&"分隔，转换成换行
	 * @param movieIntroduction
	 * @return
	 */
	public static String getMovieIntroduction(String movieIntroduction){
		String textContent = "";
		// split drops trailing empty pieces, so "a&&&&b&&&&" gives "a\nb" with no final newline.
		String paragraphs[] = movieIntroduction.split("&&&&");		
		for (int j = 0; j < paragraphs.length; j++) {				
			if(j==paragraphs.length-1){
				textContent += paragraphs[j];
			}else{
				textContent += paragraphs[j] + "\n";
			}
				
		}	
		return textContent;
	}
}
