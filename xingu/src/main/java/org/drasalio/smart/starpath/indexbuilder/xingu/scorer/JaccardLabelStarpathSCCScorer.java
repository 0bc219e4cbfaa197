/*
 * Feeds the tokens of a literal into Jaccard-scored fields keyed by field URI, creating a field on
 * first use, and calls compute for tokens close to the query term. The resulting fields are ranked
 * by the inherited scoreFields.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu.scorer;

import java.io.IOException;
import java.util.Map;

import org.drasalio.openqa.nlp.text.TextNLP2;
import org.drasalio.smart.starpath.indexbuilder.xingu.Field;
import org.drasalio.smart.starpath.indexbuilder.xingu.StringUtils;
import org.dbtrends.scc.Literal;

public class JaccardLabelStarpathSCCScorer extends StarpathSCCResourceScorer {


	@Override
	public void processLiteral(final String fieldURI, final String resourceURI, final Literal literal, final String queryTerm,
			TextNLP2.Filter[] filters, final String[] labelFields, final String[] typeFields, Map<String, Field> fields) {
		try {
			Field field = fields.get(fieldURI);
			if (field == null) {
				field = new JaccardLabelStarpathField(fieldURI, labelFields, typeFields);
				fields.put(fieldURI, field);
			}

			final String[] literalTerms = TextNLP2.tokenize(literal.getValue(), filters);

			// Every token is added to the field whether it matches or not. Compute runs once for
			// each token that starts with the query term and has a percentageDistance below 0.34,
			// so one literal can trigger it several times.
			for (final String labelTerm : literalTerms) {
				field.add(resourceURI, labelTerm);
				final double distance = StringUtils.percentageDistance(queryTerm, labelTerm);
				if (labelTerm.startsWith(queryTerm)) {
					if (distance < 0.34) {
						compute(fieldURI, resourceURI, queryTerm, labelFields, typeFields, fields);
					}
				}
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}

	}
}
