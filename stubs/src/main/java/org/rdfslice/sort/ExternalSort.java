/*
 * Stand-in for the rdfslice library (not available): hands sorting on to externalsortinginjava.
 */
package org.rdfslice.sort;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Comparator;
import java.util.List;

public class ExternalSort {

	/**
	 * Sorts file into at most maxTmpFiles sorted batch files in tmpDir (null: the default temporary
	 * folder). Duplicate lines are kept.
	 */
	public static List<File> sortInBatch(File file, Comparator<String> cmp, int maxTmpFiles, Charset cs, File tmpDir)
			throws IOException {
		return com.google.code.externalsorting.ExternalSort.sortInBatch(file, cmp, maxTmpFiles, cs, tmpDir, false);
	}

	/**
	 * Merges the sorted batch files into out and returns the number of lines written.
	 */
	public static int mergeSortedFiles(List<File> files, File out, Comparator<String> cmp, Charset cs)
			throws IOException {
		return (int) com.google.code.externalsorting.ExternalSort.mergeSortedFiles(files, out, cmp, cs);
	}
}
