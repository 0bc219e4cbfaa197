/*
 * Lists the files of a fixed dataset directory and prints what IndexBuilder.sort returns for them.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import java.io.File;
import java.io.IOException;

public class Sorter
{

	public static void main(String[] args) throws IOException
	{
		File fromDir = new File("D:/temp/datasets/dbpedia3.9");
		IndexBuilder indexBuilder = new IndexBuilder();
		System.out.println(indexBuilder.sort(fromDir.listFiles()));
	}
}
