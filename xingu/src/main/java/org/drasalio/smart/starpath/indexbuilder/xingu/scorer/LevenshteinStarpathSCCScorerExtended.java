/*
 * Feeds the tokens of a literal into extended Levenshtein fields keyed by field URI, creating a
 * field on first use. Fields are scored through the inherited StarpathSCCScorer.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu.scorer;

import java.io.IOException;
import java.util.Map;

import org.drasalio.openqa.nlp.text.TextNLP2;
import org.drasalio.smart.starpath.indexbuilder.xingu.Field;
import org.drasalio.smart.starpath.indexbuilder.xingu.StringUtils;
import org.dbtrends.scc.Literal;

public class LevenshteinStarpathSCCScorerExtended extends StarpathSCCScorer {

	@Override
	public void processLiteral(final String fieldURI, final String resourceURI, final Literal literal, final String queryTerm,
			final TextNLP2.Filter[] filters,
			final String[] labelFields, final String[] typeFields, final Map<String, Field> fields) {
		try {
			Field field = fields.get(fieldURI);
			if (field == null) {
				field = new LevenshteinPathStarpathFieldExtended(fieldURI, labelFields, typeFields);
				fields.put(fieldURI, field);
			}

			final String[] literalTerms = TextNLP2.tokenize(literal.getValue(), filters);

			for (final String labelTerm : literalTerms) {
				field.add(resourceURI, labelTerm);
				final double distance = StringUtils.percentageDistance(queryTerm, labelTerm);
				// Unlike the non-extended scorer, this has no prefix check: any token whose
				// percentageDistance to the query term is below 0.34 triggers compute, once per
				// such token.
				if (distance < 0.34) {
					compute(fieldURI, resourceURI, queryTerm, labelFields, typeFields, fields);
				}
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}

	}
}
