/*
 * Maps the entities handed to the reasoner straight to their URIs, with no property lookup, so
 * each answer is an entity itself and repeated URIs collapse in the set.
 */
package org.drasalio.smart.starpath.xingu.qald.benchmark;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.drasalio.smart.starpath.indexbuilder.xingu.Entity;
import org.drasalio.smart.starpath.indexbuilder.xingu.Reasoner;

public class PlainReasoner extends Reasoner {

	private static final long serialVersionUID = 9195040979750599453L;


	public PlainReasoner(String query, double maxResultScore) {
		super(query, maxResultScore);
	}
	

	@Override
	public Set<String> reason(List<Entity> entities) {
		
		Set<String> resources = new HashSet<String>();
		
		// An empty list gives an empty set before any entity is touched.
		if(entities.isEmpty())
			return resources;
		
		for(Entity entity : entities){
			
			resources.add(entity.getURI());

		}
		
		return resources;
		
		
	}

}
