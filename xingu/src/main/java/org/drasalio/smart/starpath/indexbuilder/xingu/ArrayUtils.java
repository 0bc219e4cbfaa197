/*
 * Substring tests that report whether any pattern occurs inside a term, or inside any entry of an
 * array of terms.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

public class ArrayUtils {
	
	public static boolean contains(String patterns[], String array[]){		
		for(String entry: array){
			for(String pattern: patterns){
				if(entry.contains(pattern))
					return true;
			}			
		}		
		return false;
	}
	
	public static boolean contains(String patterns[], String term){		
		for(String pattern: patterns){
			if(term.contains(pattern))
				return true;
		}
		return false;
	}

}
