/*
 * Same property-based reasoning as the plain property reasoner, made stricter: an entity's
 * property values replace it only when exactly one property matches and the entity is flagged as a
 * solution. reason walks the entities in list order and stops at the first entity that passes both
 * tests. It returns the URIs gathered so far plus that entity's property values.
 * getMatchedProperties scores the SCC with the held filters and scorer and keeps properties
 * matched through a single resource that is contained in the field key.
 */
package org.drasalio.smart.starpath.xingu.qald.benchmark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.drasalio.openqa.nlp.text.TextNLP2;
import org.drasalio.smart.starpath.indexbuilder.xingu.Entity;
import org.drasalio.smart.starpath.indexbuilder.xingu.Field;
import org.drasalio.smart.starpath.indexbuilder.xingu.Reasoner;
import org.drasalio.smart.starpath.indexbuilder.xingu.SCCFilter;
import org.drasalio.smart.starpath.indexbuilder.xingu.SCCScorer;
import org.drasalio.smart.starpath.indexbuilder.xingu.URIPatternFilter;
import org.dbtrends.scc.LiteralObject;
import org.dbtrends.scc.ObjectVisitor;
import org.dbtrends.scc.Property;
import org.dbtrends.scc.SCC;
import org.dbtrends.scc.URIObject;

public class PlainReasonerWithPropertyHighPrecision extends Reasoner {

	private static final long serialVersionUID = 9195040979750599453L;

	SCCFilter allowedEntities;
	URIPatternFilter allowedProperties;
	TextNLP2.Filter[] filters;
	String[] langs;
	String[] labelFields;
	String[] typeFields;
	SCCScorer scorer;
	
	public PlainReasonerWithPropertyHighPrecision(
			String query, 
			SCCFilter allowedEntities, 
			URIPatternFilter allowedProperties, 
			TextNLP2.Filter[] filters, 
			String[] langs, 
			String[] labelFields, 
			String[] typeFields, 
			SCCScorer scorer,
			double maxResultScore) {
		super(query, maxResultScore);
		this.allowedEntities = allowedEntities;
		this.allowedProperties = allowedProperties;
		this.filters = filters;
		this.langs = langs;
		this.labelFields = labelFields;
		this.typeFields = typeFields;
		this.scorer = scorer;
	}
	

	@Override
	public Set<String> reason(List<Entity> entities) {
		
		Set<String> resources = new HashSet<String>();
		
		if(entities.isEmpty())
			return resources;
		
		for(Entity entity : entities){
			
			SCC scc = entity.getSCC();
			List<String> matchedProperties = getMatchedProperties(scc, getQuery(), allowedEntities, allowedProperties, filters, 0.0, langs, labelFields, typeFields, scorer);
			
			// Worked case: entities A (no match), B (solution, one match), C give {A's URI, B's
			// values}, and C is never looked at.
			if(matchedProperties.size() == 1 && entity.isSolution()){
				
				List<Property> properties = scc.getProperties(matchedProperties.get(0));
				
				for(Property p : properties){
					
					org.dbtrends.scc.Object o = p.getValue();
						
						// URI values add their URI, literal values their text.
						o.accept(new ObjectVisitor(){
		
							public void visit(URIObject uriObject) {
								
								resources.add(uriObject.getURI());
								
							}
		
							
							public void visit(LiteralObject literalObject) {
								
								resources.add(literalObject.getValue());
								
							}
							
						});
					
				}
				
				// Returning here ends the walk after the first qualifying entity, so later
				// entities add nothing.
				return resources;
				
			}else{
				// Entities failing either test contribute their own URI, including solution
				// entities with zero or several matched properties.
				resources.add(entity.getURI());
			}

		}
		
		return resources;
		
		
	}

	public List<String> getMatchedProperties(
			SCC scc,
			String query, 
			SCCFilter allowedEntities, 
			URIPatternFilter allowedProperties,
			TextNLP2.Filter[] filters, 
			double trendsScore,
			String[] langs, 
			String[] labelFields, 
			String[] typeFields,
			SCCScorer scorer){
		
		List<String> properties = new ArrayList<String>();
			
		Map<String, Field> fields = new HashMap<String, Field>();
	
		//compute scores
		scorer.compute(query, allowedEntities, allowedProperties, filters, scc, trendsScore, langs, labelFields, typeFields, fields);
		
		for(String resource : fields.keySet()){
			
			Field field = fields.get(resource);
			
			
			// Fields with a zero score are ignored even if they carry matched resources.
			if(field.getScore().getScore() > 0.0){
				
				Set<String> matchedResources = field.getScore().getMatchedResources();
				
				// Exactly one matched resource is required, and it is kept only when it occurs as
				// a substring of the field key.
				if(matchedResources.size() == 1)
					for(String matchedResource : matchedResources){
						if(resource.contains(matchedResource)){
							properties.add(matchedResource);
						}
					}

			}
						
		}
		return properties;
	}
	
}
