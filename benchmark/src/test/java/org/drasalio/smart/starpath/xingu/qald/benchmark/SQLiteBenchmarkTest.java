/*
 * Runs the index builder and then the QALD evaluation through their main methods, and checks the
 * text report the evaluation writes for per-question blocks and final totals.
 */
package org.drasalio.smart.starpath.xingu.qald.benchmark;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.drasalio.smart.starpath.indexbuilder.xingu.SQLiteSinglePathBatchIndex;
import org.junit.Test;

/**
 * The QALD benchmark over the SQLite index of the knowledge-base sample, run as its program runs.
 */
public class SQLiteBenchmarkTest {

	@Test
	public void propertyReasonerBenchmarkWritesEachQuestionAndTheTotals() throws Exception {
		new File("d:").mkdirs();
		// With the old file deleted, the move below throws if the build writes no new
		// entitiy2.idx.
		new File("d:/entitiy2.idx").delete();
		SQLiteSinglePathBatchIndex.main(new String[0]);
		// REPLACE_EXISTING lets the test rerun over an entity.idx left by an earlier run.
		Files.move(new File("d:/entitiy2.idx").toPath(), new File("d:/entity.idx").toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);

		StarpathQALDSQLiteEvaluationExtendedWithPlainPropertyReasoner.main(new String[0]);

		String report = new String(Files.readAllBytes(new File("ResultQALD4-Extended-WithPlainPropertyReasoner.txt").toPath()), "UTF-8");
		// Each check passes the whole report as its message, so a failure prints it.
		assertTrue(report, report.contains("Processing query: carrot cake ingredients\nQuery: carrot cake ingredients\nHits: "));
		assertTrue(report, report.contains("URI: http://dbpedia.org/resource/Carrot_cake, label: Carrot cake, score: "));
		assertTrue(report, report.contains("Entity: http://dbpedia.org/resource/Carrot_cake\nMaxScore: "));
		assertTrue(report, report.contains("Reasoned resources...\nOxford Blue\nstring 42 - precision=1.000 recall=1.000 fmeasure=1.000 Exception:false"));
		assertTrue(report, report.contains("resource 13 - precision=1.000 recall=1.000 fmeasure=1.000 Exception:false"));
		// Eight questions, none of which threw.
		assertTrue(report, report.contains("Final benchmark result: questions=8 exceptions=0 precision="));
	}
}
