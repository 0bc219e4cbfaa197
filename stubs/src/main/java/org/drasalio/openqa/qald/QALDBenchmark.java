/*
 * Stand-in for the openqa QALD benchmark library (not available): reads a QALD-4 style XML file
 * with the JDK's DOM parser and scores the answers of a question against the gold ones.
 */
package org.drasalio.openqa.qald;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.drasalio.openqa.qald.schema.Answer;
import org.drasalio.openqa.qald.schema.Answers;
import org.drasalio.openqa.qald.schema.Dataset;
import org.drasalio.openqa.qald.schema.Keywords;
import org.drasalio.openqa.qald.schema.Question;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class QALDBenchmark {

	/** The elements an answer keeps its value in. */
	private static final List<String> ANSWER_VALUES = Arrays.asList("uri", "string", "number", "date", "boolean");

	/**
	 * Reads every question child of the root element. A missing attribute gives null; a question
	 * without an answers element gets an empty Answers.
	 */
	public static Dataset deserialize(File file) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setCoalescing(true);
		Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();

		Dataset dataset = new Dataset();
		for (Element q : children(root, "question")) {
			Question question = new Question();
			question.setId(attribute(q, "id"));
			question.setAnswertype(attribute(q, "answertype"));
			String aggregation = attribute(q, "aggregation");
			question.setAggregation(aggregation == null ? null : Boolean.valueOf(aggregation));
			String onlydbo = attribute(q, "onlydbo");
			question.setOnlydbo(onlydbo == null ? null : Boolean.valueOf(onlydbo));

			for (Element k : children(q, "keywords"))
				question.getKeywords().add(new Keywords(attribute(k, "lang"), k.getTextContent().trim()));

			for (Element query : children(q, "query"))
				question.setQuery(query.getTextContent().trim());

			Answers answers = new Answers();
			for (Element a : children(q, "answers")) {
				for (Element value : children(a, "answer")) {
					for (Element v : children(value, null)) {
						if (ANSWER_VALUES.contains(v.getTagName())) {
							Answer answer = new Answer();
							answer.setUri(v.getTextContent().trim());
							answers.getAnswer().add(answer);
							break;
						}
					}
				}
			}
			question.setAnswers(answers);

			dataset.getQuestion().add(question);
		}
		return dataset;
	}

	/**
	 * Compares the answer URIs of both questions as sets of strings. Both empty scores 1; one side
	 * empty and the other not scores 0; otherwise precision is the share of actual answers found
	 * in the gold ones, recall the share of gold answers found in the actual ones, and the
	 * F-measure their harmonic mean (0 when both are 0).
	 */
	public static QuestionResult evaluate(Question actual, Question gold) {
		Set<String> found = uris(actual);
		Set<String> expected = uris(gold);

		QuestionResult result = new QuestionResult();
		if (found.isEmpty() && expected.isEmpty()) {
			result.precision = 1;
			result.recall = 1;
			result.fmeasure = 1;
			return result;
		}
		if (found.isEmpty() || expected.isEmpty())
			return result;

		Set<String> correct = new HashSet<String>(found);
		correct.retainAll(expected);
		result.precision = (double) correct.size() / found.size();
		result.recall = (double) correct.size() / expected.size();
		if (result.precision + result.recall > 0)
			result.fmeasure = 2 * result.precision * result.recall / (result.precision + result.recall);
		return result;
	}

	private static Set<String> uris(Question question) {
		Set<String> uris = new HashSet<String>();
		for (Answer answer : question.getAnswers().getAnswer())
			uris.add(answer.getUri());
		return uris;
	}

	/**
	 * The child elements with the given name, or all child elements for a null name.
	 */
	private static List<Element> children(Element parent, String name) {
		List<Element> children = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(node.getNodeName())))
				children.add((Element) node);
		}
		return children;
	}

	private static String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}
}
