/*
 * Scores how well a query matches an SCC entity. The query is tokenized, and each term is compared
 * with the tokens of every allowed property's labels and of its value (the value through
 * StarpathSCCScorerObjectVisitor). Tokens close to the term are recorded as matches in Field
 * objects, kept in a shared map keyed by field URI. Each new match rescores all fields, and the
 * result is the sum of field scores plus a scaled trends score. The map is filled as a side
 * effect, which explain reads afterwards.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu.scorer;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.drasalio.openqa.nlp.text.TextNLP2;
import org.drasalio.openqa.nlp.text.TextNLP2.Filter;
import org.drasalio.smart.starpath.indexbuilder.xingu.Field;
import org.drasalio.smart.starpath.indexbuilder.xingu.SCCFilter;
import org.drasalio.smart.starpath.indexbuilder.xingu.SCCScorer;
import org.drasalio.smart.starpath.indexbuilder.xingu.StringUtils;
import org.drasalio.smart.starpath.indexbuilder.xingu.URIPatternFilter;
import org.apache.commons.lang.ArrayUtils;
import org.dbtrends.scc.Literal;
import org.dbtrends.scc.LiteralObject;
import org.dbtrends.scc.Property;
import org.dbtrends.scc.SCC;
import org.dbtrends.scc.URIObject;

public class StarpathSCCScorer implements SCCScorer {

    @Override
    public double compute(String query, SCCFilter allowedEntities, URIPatternFilter allowedProperties, Filter[] filters, SCC scc, double trendsScore, String[] langs, String[] labelFields, String[] typeFields) {
	// A fresh map per call keeps one entity's matches out of another's score.
	Map<String, Field> fields = new HashMap<String, Field>();

	return compute(query, allowedEntities, allowedProperties,
		filters, scc, trendsScore, langs, labelFields, typeFields, fields);
    }
    
    @Override
    public double compute(String query, SCCFilter allowedEntities, URIPatternFilter allowedProperties, Filter[] filters, SCC scc, double trendsScore, String[] langs, String[] labelFields, String[] typeFields, Map<String, Field> fields) {

	// A rejected entity skips all matching and leaves the map empty, so the result is only the
	// scaled trends score.
	if (allowedEntities.evalute(scc)) {
	    try {

		// An IOException anywhere in this loop stops matching but still falls through to scoring
		// whatever fields were filled so far.
		String[] queryTerms = TextNLP2.tokenize(query, filters);

		List<Property> properties = scc.getAllProperties();

		
		// Query terms are the outer loop, so each property is visited once per term with the same
		// field keys each time, and matches for different terms collect in the same Field.
		for (String queryTerm : queryTerms) {
		    for (Property property : properties) {

			if (allowedProperties.evalute(property.getURI())) {

			    // The identity hash keeps two Property objects with the same URI apart; for
			    // example, URI p with hash 123 gives the key p/123.
			    String fieldURI = property.getURI() + "/" + System.identityHashCode(property);

			    List<Literal> propertyLabels = getLabels(property.getLabels(), langs);
			    if (propertyLabels != null) {
				processLiterals(fieldURI, property.getURI(), propertyLabels, queryTerm, filters, labelFields, typeFields, fields);
			    }

			    org.dbtrends.scc.Object o = property.getValue();
			    // The visitor handles the value by its type and feeds its literals under the same
			    // key prefix as the property labels.
			    o.accept(new StarpathSCCScorerObjectVisitor(queryTerm, fieldURI, filters, langs, labelFields, typeFields, fields, this));
			}
		    }
		}
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}

	// normalizes the trends score before adding it to the field score
	Double normRank = trendsScore / 5150.0d;

	return scoreFields(fields) + normRank;
    }

    /**
     * Builds a literal tagged uri from the normalized last path segment: a/b/c gives c, and
     * because String.split drops trailing empty strings, a/b/ gives b; null input returns null,
     * which callers check.
     */
    public Literal getURILiteral(String uri) throws IOException {

	if (uri != null) {

	    String[] uriLabel = uri.split("/");
	    String label = uriLabel[uriLabel.length - 1];

	    label = TextNLP2.normalize(label, new Filter[] { Filter.ACCENT, Filter.UNDERSCORE, Filter.JAVA_NAME_CONVENTION, Filter.YAGO });

	    Literal l = new Literal(label, "uri");

	    return l;
	}
	return null;
    }

    /**
     * Each literal gets a sub-key from its language and position: under p/123, an en label at
     * index 0 becomes p/123/en/0, and a label without a language at index 2 becomes p/123/2. The
     * index counts all literals, not each language separately.
     */
    public void processLiterals(String fieldURI, String resourceURI, List<Literal> literals, String queryTerm, Filter[] filters, String[] labelFields, String[] typeFields, Map<String, Field> fields) {

	int i = 0;
	for (Literal literal : literals) {
	    String lang = literal.getLang();
	    String index = Integer.toString(i);
	    lang = lang == null ? index : lang + "/" + index;
	    String fieldURIWithLiteral = fieldURI + "/" + lang;
	    processLiteral(fieldURIWithLiteral, resourceURI, literal, queryTerm, filters, labelFields, typeFields, fields);
	    i++;
	}
    }

    public void processLiteral(String fieldURI, String resourceURI, Literal literal, String queryTerm, Filter[] filters, String[] labelFields, String[] typeFields, Map<String, Field> fields) {

	try {
	    // The field is created on first sight, so every examined literal's tokens are recorded
	    // even when none matches.
	    Field field = fields.get(fieldURI);

	    if (field == null) {
		field = new Field(fieldURI, labelFields, typeFields);
		fields.put(fieldURI, field);
	    }

	    String[] literalTerms = TextNLP2.tokenize(literal.getValue(), filters);

	    for (String labelTerm : literalTerms) {
		field.add(resourceURI, labelTerm);

		double distance = StringUtils.percentageDistance(queryTerm, labelTerm);

		// terms close enough to the query term count as a match
		if (distance < 0.34d) {
		    // The rescoring result is not used here; the call matters for the match it records.
		    compute(fieldURI, resourceURI, queryTerm, labelFields, typeFields, fields);
		}
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Fields are ordered by current score, highest first. Each is scored against the terms already
     * matched by higher fields, and its own matches are then added to that set. Each field keeps
     * its FieldScore for explain; an empty map gives 0.
     */
    public double scoreFields(Map<String, Field> fields) {

	double score = 0.0d;

	ArrayList<Field> fieldList = new ArrayList<Field>(fields.values());

	Comparator<Field> fieldComparator = new Comparator<Field>() {

	    @Override
	    public int compare(Field o1, Field o2) {
		return Double.compare(o2.score(), o1.score());
	    }
	};

	Collections.sort(fieldList, fieldComparator);

	Set<String> processedTerms = new HashSet<String>();

	for (Field resultField : fieldList) {

	    FieldScore fieldScore = resultField.score(processedTerms);
	    processedTerms.addAll(fieldScore.getMatchedTerms());
	    resultField.setFieldScore(fieldScore);
	    score += fieldScore.getScore();
	}

	return score;
    }

    /**
     * Records one matched term and rescores all fields only when the field's matched-term count
     * grew; a repeated match leaves the count unchanged and returns 0.
     */
    public double compute(String fieldURI, String resourceURI, String term, String[] labelFields, String[] typeFields, Map<String, Field> fields) {

	Field field = fields.get(fieldURI);

	double score = 0.0d;

	if (field == null) {
	    field = new Field(fieldURI, labelFields, typeFields);
	    fields.put(fieldURI, field);
	}

	int prevFieldSize = field.getMatchedTermSize();
	field.addMatchedTerm(resourceURI, term);

	if (prevFieldSize != field.getMatchedTermSize()) {

	    score = scoreFields(fields);
	}

	return score;
    }

    /**
     * Returns a new list, in input order, of the literals whose language is in langs, so callers
     * may extend it; a null list gives an empty list.
     */
    public List<Literal> getLabels(List<Literal> labelList, String... langs) {

	List<Literal> langLiterals = new ArrayList<Literal>();

	if (labelList == null) {
	    return langLiterals;
	}

	for (Literal literal : labelList) {
	    if (ArrayUtils.contains(langs, literal.getLang())) {
		langLiterals.add(literal);
	    }
	}

	return langLiterals;
    }

    /**
     * Prints each property once per property label. The value is cast by isLiteral, so a
     * non-literal value must be a URIObject.
     */
    public static void toString(SCC scc) {

	List<Property> properties = scc.getAllProperties();

	System.out.println("SCC:" + scc.getURI());

	for (Property p : properties) {
	    for (Literal literal : p.getLabels()) {

		org.dbtrends.scc.Object o = p.getValue();

		String object = "o:label={";

		if (!o.isLiteral()) {

		    URIObject uo = (URIObject) o;

		    List<Literal> oLiterals = uo.getLabels();

		    for (Literal oliteral : oLiterals) {
			object += oliteral.getLang() + "," + oliteral.getValue();
		    }
		} else {
		    LiteralObject lo = (LiteralObject) o;
		    object += lo.getLang() + "," + lo.getValue();
		}

		object += "}";

		System.out.println("\t" + p.getURI() + "," + "p:label={" + literal.getLang() + "," + literal.getValue() + "}," + object);
	    }
	}
    }

    @Override
    public void explain(String query, SCCFilter allowedEntities, URIPatternFilter allowedProperties, Filter[] filters, SCC scc, String[] langs, String[] labelFields, String[] typeFields, PrintStream ps) {
	
	// A zero trends score makes the printed total reflect field matches only.
	Map<String, Field> fields = new HashMap<String, Field>();

	double score = compute(query, allowedEntities, allowedProperties, filters, scc, 0.0d, langs, labelFields, typeFields, fields);

	ps.println("Entity: " + scc.getURI());
	ps.println("MaxScore: " + score);
	ps.println("MatchFileds: ");

	// HashMap order means fields print in no fixed order; fields that collected terms but never
	// matched are skipped.
	for (String fieldURI : fields.keySet()) {

	    Field field = fields.get(fieldURI);

	    if (!field.getMatchedTerms().isEmpty()) {
		ps.println("\t\tScore:" + field.getScore().getScore() + " " + field.getLabel() + " MatchedTerms:" + field.getMatchedTerms() + " ScoredTerms:" + field.getScore().getMatchedResourceTerms() + " FieldTerms:" + field.getTerms() + " Annotations:" + field.getAnnotations());
	    }
	}
    }
}
