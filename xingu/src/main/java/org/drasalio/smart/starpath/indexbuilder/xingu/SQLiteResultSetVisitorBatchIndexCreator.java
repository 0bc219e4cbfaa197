/*
 * Turns each SCC whose URI passes the subject filter into a batched row for a prepared statement.
 * It collects normalized English labels of the subject, plus each allowed property and its object,
 * into a set of distinct terms. The row holds the URI, the space-joined terms, the serialized SCC
 * and a rank looked up in DBpedia39. Batches are executed as a counter crosses multiples of
 * bucketSize.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.drasalio.openqa.nlp.text.TextNLP2;
import org.drasalio.openqa.search.index.EntitySerializationUtil;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dbtrends.Knowledgebase;
import org.dbtrends.scc.Literal;
import org.dbtrends.scc.LiteralObject;
import org.dbtrends.scc.Property;
import org.dbtrends.scc.URIObject;
import org.dbtrends.scc.dao.ResultSetVisitor;

public class SQLiteResultSetVisitorBatchIndexCreator implements ResultSetVisitor<org.dbtrends.scc.SCC> {
	
	private TextNLP2.Filter[] filters = null;

	private URIPatternFilter predicates = null;

	private URIPatternFilter subjects = null;
	
	private PreparedStatement ps = null;
	
	/**
	 * i counts the rows added so far and decides when to flush; bucketSize is the flush interval.
	 */
	private long bucketSize = 5000;

	private long i = 0;

	
	public SQLiteResultSetVisitorBatchIndexCreator(PreparedStatement ps, URIPatternFilter predicates,
			URIPatternFilter subjects, TextNLP2.Filter... filters) {
		this.predicates = predicates;
		this.subjects = subjects;
		this.filters = filters;
		this.ps = ps;

	}



	@Override
	public boolean visit(org.dbtrends.scc.SCC scc) {
		
		String sURI = scc.getURI();

		// A null subject filter admits every SCC.
		if ((this.subjects == null) || (this.subjects.evalute(sURI))) {

			Set<String> terms = new HashSet<String>();

			System.out.println("Indexing " + sURI);

            // Passing (null, "en") accepts labels with no language as well as English ones.
            String sLabel = getLabels(scc.getLabels(), null,"en");
            
            try {
				// terms is a HashSet, so duplicate normalized strings collapse and their order in
				// the joined text is not fixed.
				terms.add(TextNLP2.normalize(sLabel, filters));
			} catch (IOException e1) {

				e1.printStackTrace();
			}
			
            for (Property property : scc.getAllProperties()) {
            	
            	
            	// A null predicate filter keeps every property.
            	if ((predicates != null) && (!predicates.evalute(property.getURI())))
            		continue;
            	
            	
                String pLabel = getLabels(property.getLabels(), null,"en");
                String oLabel = null;
                
                org.dbtrends.scc.Object o = property.getValue();
				// A literal object contributes its raw value; a URI object contributes its own
				// labels.
				if (o.isLiteral())
				{
					oLabel = ((LiteralObject) o).getValue();
				}	
				else
				{
					oLabel = getLabels(((URIObject)o).getLabels(),null,"en");
					
				}
            	
                try {
					terms.add(TextNLP2.normalize(pLabel, filters));
				} catch (IOException e) {

					e.printStackTrace();
				}
                
                
                try {
					terms.add(TextNLP2.normalize(oLabel, filters));
				} catch (IOException e) {

					e.printStackTrace();
				}
            	
                
            }
            
            
            try {
            	
            	org.dbtrends.Entity entity = Knowledgebase.DBpedia39.getEntity(sURI);
            	// Falls back to 0 when the entity or its database rank is missing.
            	Double rank = 0d;
				if (entity != null && entity.getDatabaseRank() != null)
            		rank = entity.getDatabaseRank();

            	try {
            		
					// Parameter order must match the statement's placeholders: 1 is the URI, 2 the
					// terms, 3 the serialized SCC and 4 the rank.
					ps.setString(1, sURI);
					ps.setString(2, StringUtils.join(terms, " "));
					ps.setBytes(3, EntitySerializationUtil.write(scc));
					ps.setDouble(4, rank);
				
					// i is tested before it is incremented, so the first row is sent alone. Later
					// flushes send 5000 rows each, at i = 5000, 10000 and so on. Rows added after
					// the last flush stay queued in ps for the caller to execute.
					ps.addBatch();
										      
					// Flush the pending batch every bucketSize entities.
					if(i % bucketSize == 0)
						ps.executeBatch();
					i++;
					
				} catch (SQLException e) {
					// On a SQLException the URI is printed and i is left unchanged.
					System.out.println("Erro inserting entity:" + sURI);
				}
				
			} catch (Exception e) {

				e.printStackTrace();
			}


		}
		
		return true;
		
	}
	


	/**
	 * Joins with spaces the values of the labels whose language is in langs; a null list gives an
	 * empty string.
	 */
	public String getLabels(List<Literal> labelList, String... langs) {
		if (labelList == null)
			return "";
		
		List<String> labels = new ArrayList<String>();

		for (Literal l : labelList) {
			if (ArrayUtils.contains(langs, l.getLang())) {
				labels.add(l.getValue());

			}
		}

		return StringUtils.join(labels, " ");
	}


}
