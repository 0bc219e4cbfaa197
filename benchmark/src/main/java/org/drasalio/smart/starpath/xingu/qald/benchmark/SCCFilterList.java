package org.drasalio.smart.starpath.xingu.qald.benchmark;

import java.util.List;

import org.drasalio.smart.starpath.indexbuilder.xingu.SCCFilter;
import org.dbtrends.scc.Property;
import org.dbtrends.scc.SCC;

/**
 * 
 * Given a list of allowed resources it will return if a given SCC root resource 
 * is in the list of patterns or not. Accepted resources must also have more than one type.
 *
 */
public class SCCFilterList extends SCCFilter {

	public SCCFilterList(String[] patterns) {
		super(patterns);
	}

	
	@Override
	public boolean evalute(SCC scc) {
		
		// The URI pattern test from SCCFilter runs first; types are counted only for roots that
		// pass it.
		boolean uriFilter = super.evalute(scc);
		
		if(uriFilter){
			
			//keep only entities with more than one type
			List<Property> typeProperties = scc.getProperties("http://www.w3.org/1999/02/22-rdf-syntax-ns#type");
			// Accepts two or more rdf:type values. A null list, an empty list or a single type
			// rejects the root.
			uriFilter = typeProperties != null && !typeProperties.isEmpty() && typeProperties.size() != 1;
		}
		
		return uriFilter;
		
	}

}
