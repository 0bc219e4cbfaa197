/*
 * Writes labels through one LabelDAO, flushes them, and reads them back through a second LabelDAO
 * opened on the same file.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LabelDAOTest {

	static final String BERLIN = "http://dbpedia.org/resource/Berlin", GERMANY = "http://dbpedia.org/resource/Germany";
	static final String UNKNOWN = "http://dbpedia.org/resource/Atlantis";

	@Test
	public void flushedLabelsAreReadFromTheReopenedStore() throws Exception {
		LabelDAO writer = new LabelDAO();
		writer.file.deleteOnExit();
		writer.insert(BERLIN, "Berlin");
		writer.insert(BERLIN, "Berlino");
		writer.insert(GERMANY, "Germany");
		writer.flush();

		LabelDAO reader = new LabelDAO(writer.file);
		// Two labels of one URI come back comma-joined in insertion order; an unknown URI gives
		// null.
		assertEquals("Berlin,Berlino", reader.getLabels(BERLIN));
		assertEquals("Germany", reader.getLabels(GERMANY));
		assertTrue(reader.contains(GERMANY));
		assertNull(reader.getLabels(UNKNOWN));
		assertFalse(reader.contains(UNKNOWN));
	}

	@Test
	public void flushCommitsAWholeLastBatch() throws Exception {
		LabelDAO writer = new LabelDAO();
		writer.file.deleteOnExit();
		for (int i = 0; i < 10000; i++)
			writer.insert(BERLIN + i, "Berlin " + i);
		writer.flush();

		// Only the last of ten thousand inserts is checked, so flush must write out whatever was
		// still pending.
		assertEquals("Berlin 9999", new LabelDAO(writer.file).getLabels(BERLIN + 9999));
	}
}
