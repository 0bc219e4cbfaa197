/*
 * Turns retrieved entities into answers by checking, per entity, whether the query matches exactly
 * one of its properties. reason calls getMatchedProperties on each entity's SCC with the settings
 * held since construction and a trends score of 0.0. getMatchedProperties runs the scorer into a
 * fresh map and keeps the properties whose field scored above zero through a single matched
 * resource. One match swaps the entity for that property's values; any other count keeps the
 * entity's URI.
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

public class PlainReasonerWithProperty extends Reasoner {

	private static final long serialVersionUID = 9195040979750599453L;

	/**
	 * Filter settings and scorer, passed unchanged to every getMatchedProperties call that reason
	 * makes.
	 */
	SCCFilter allowedEntities;
	URIPatternFilter allowedProperties;
	TextNLP2.Filter[] filters;
	String[] langs;
	String[] labelFields;
	String[] typeFields;
	SCCScorer scorer;
	
	public PlainReasonerWithProperty(String query, 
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
			
			// Zero or several matches count as no clear property, so the entity itself is the
			// answer; for example, two matched properties add only the entity URI.
			if(matchedProperties.size() == 1){
				
				List<Property> properties = scc.getProperties(matchedProperties.get(0));
				
				for(Property p : properties){
					
					org.dbtrends.scc.Object o = p.getValue();
						
						// URI values add their URI and literal values add their text, so one
						// answer set may mix both kinds.
						o.accept(new ObjectVisitor(){
		
							public void visit(URIObject uriObject) {
								
								resources.add(uriObject.getURI());
								
							}
		
							
							public void visit(LiteralObject literalObject) {
								
								resources.add(literalObject.getValue());
								
							}
							
						});
					
				}
			}else{
				resources.add(entity.getURI());
			}

		}
		
		return resources;
		
		
	}

	public List<String> getMatchedProperties(SCC scc,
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
		
		// The loop reads whatever compute put into fields, keyed by field resource.
		for(String resource : fields.keySet()){
			
			Field field = fields.get(resource);
			
			
			if(field.getScore().getScore() > 0.0){
				
				Set<String> matchedResources = field.getScore().getMatchedResources();
				
				// A positive score from exactly one matched resource counts only when that
				// resource string occurs inside the field key; a field matched through two
				// resources is skipped.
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
