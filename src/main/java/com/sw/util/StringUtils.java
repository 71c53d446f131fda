package com.sw.util;

public class StringUtils {
	/**
	 * 计算movie的介绍，各段以"&&&&"分隔，转换成换行
	 * @param movieIntroduction
	 * @return
	 */
	public static String getMovieIntroduction(String movieIntroduction){
		String textContent = "";
		// For example "a&&&&b" gives "a\nb", with no trailing newline; a null argument throws
		// NullPointerException.
		String subContein[] = movieIntroduction.split("&&&&");		
		for (int j = 0; j < subContein.length; j++) {				
			if(j==subContein.length-1){
				textContent += subContein[j];
			}else{
				textContent += subContein[j] + "\n";
			}
				
		}	
		return textContent;
	}
}
