/*
 * Two edit-distance measures, each scaled against the length of the longer string.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

public class StringUtils
{
	
	/**
	 * Levenshtein distance divided by the longer length: "kitten" and "sitting" give 3 / 7, about
	 * 0.43. Two empty strings give 0.0 / 0.0, which is NaN.
	 */
	public static double percentageDistance(String arg1, String arg2)
	{
		double lenghtCompare = 0.0D;
		int arg1Lenght = arg1.length();
		int arg2Lenght = arg2.length();
		
		lenghtCompare = (arg1Lenght > arg2Lenght) ? arg1Lenght : arg2Lenght;
		double distance =  org.apache.commons.lang3.StringUtils.getLevenshteinDistance(arg1, arg2);
		
		return distance / lenghtCompare;
	}
	
	/**
	 * Longer length minus distance, so a higher value means closer strings: for the same pair, 7 -
	 * 3 = 4.
	 */
	public static double levenshteinMatchDistance(String str1, String str2)
	{
		double lenghtCompare = 0.0D;
		int arg1Lenght = str1.length();
		int arg2Lenght = str2.length();
		
		lenghtCompare = (arg1Lenght > arg2Lenght) ? arg1Lenght : arg2Lenght;
		double distance =  org.apache.commons.lang3.StringUtils.getLevenshteinDistance(str1, str2);
		
		return lenghtCompare - distance;
		
	}
}
