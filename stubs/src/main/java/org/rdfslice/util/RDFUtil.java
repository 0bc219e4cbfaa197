/*
 * Stand-in for the rdfslice library (not available): tells a URL from a literal value.
 */
package org.rdfslice.util;

import java.net.MalformedURLException;
import java.net.URL;

public class RDFUtil {

	public static boolean isURL(String value) {
		try {
			new URL(value);
			return true;
		} catch (MalformedURLException e) {
			return false;
		}
	}
}
