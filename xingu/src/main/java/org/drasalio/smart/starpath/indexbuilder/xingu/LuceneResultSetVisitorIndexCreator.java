/*
 * Builds one Lucene document for each SCC entity that is passed to visit. A document stores the
 * serialized entity and its URI, and it indexes a TERMS field made of the normalized labels of the
 * entity, its properties and their values. Optional URIPatternFilters restrict which subjects are
 * indexed and which properties contribute terms. The Filter array is handed to TextNLP2.normalize.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.drasalio.openqa.nlp.text.TextNLP2;
import org.drasalio.openqa.nlp.text.TextNLP2.Filter;
import org.drasalio.openqa.search.index.EntitySerializationUtil;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;
import org.dbtrends.scc.Literal;
import org.dbtrends.scc.LiteralObject;
import org.dbtrends.scc.Property;
import org.dbtrends.scc.SCC;
import org.dbtrends.scc.URIObject;
import org.dbtrends.scc.dao.ResultSetVisitor;

public class LuceneResultSetVisitorIndexCreator implements
        ResultSetVisitor<SCC>
{

    // index Writer
    private IndexWriter writer = null;
    /**
     * Passed unchanged to every TextNLP2.normalize call.
     */
    private Filter[] filters = null;
    /**
     * When null, every property contributes terms.
     */
    private URIPatternFilter predicates = null;
    /**
     * When null, every entity is indexed.
     */
    private URIPatternFilter subjects = null;

    public LuceneResultSetVisitorIndexCreator(IndexWriter writer,
            Filter... filters)
    {
        // initialize
        this.writer = writer;
        this.filters = filters;

    }

    public LuceneResultSetVisitorIndexCreator(IndexWriter writer,
            URIPatternFilter predicates, Filter... filters)
    {
        // initialize
        this.writer = writer;
        this.predicates = predicates;
        this.filters = filters;

    }

    public LuceneResultSetVisitorIndexCreator(IndexWriter writer,
            URIPatternFilter predicates, URIPatternFilter subjects,
            Filter... filters)
    {
        // initialize
        this.writer = writer;
        this.predicates = predicates;
        this.subjects = subjects;
        this.filters = filters;

    }

    /**
     * Indexes scc unless the subject filter rejects it, and always returns true. Normalization and
     * write errors are printed and do not stop the visit; a failed normalization only leaves that
     * term out.
     */
    public boolean visit(SCC scc)
    {
        // create document
        Document doc = new Document();

        // add uri
        String sURI = scc.getURI();
        
        if (subjects == null || subjects.evalute(sURI))
        {

            // As a Set, equal normalized strings become a single term.
            Set<String> terms = new HashSet<String>();
            System.out.println("Indexing " + sURI);
            // Only labels tagged en or whose language is null are used.
            String sLabel = getLabels(scc.getLabels(), null,
                    "en");
            try
            {
                // add to the terms
                terms.add(TextNLP2.normalize(sLabel, filters));
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
            for (Property property : scc.getAllProperties())
            {

                // Properties rejected by the predicate filter add no terms, but the serialized
                // entity still contains them.
                if (predicates != null
                        && !predicates.evalute(property.getURI()))
                {
                    continue;
                }

                String pLabel = getLabels(property.getLabels(),
                        null, "en");

                String oLabel = null;
                org.dbtrends.scc.Object o = property.getValue();

                // Literal values are used as written, while URI objects contribute their labels.
                if (o.isLiteral())
                {
                    oLabel = ((LiteralObject) o).getValue();
                }
                else
                {
                    oLabel = getLabels(((URIObject) o).getLabels(),
                            null, "en");
                }

                try
                {
                    terms.add(TextNLP2.normalize(pLabel, filters));
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                try
                {
                    terms.add(TextNLP2.normalize(oLabel, filters));
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

            }





            try
            {

                // Stored but not indexed: the entity can be read back from a hit but cannot be
                // searched.
                FieldType dataType = new FieldType();
                dataType.setIndexed(false);
                dataType.setStored(true);
                dataType.freeze();


                // save entity
                doc.add(new Field("ENTITY", EntitySerializationUtil.write(scc),
                        dataType));

                FieldType uriType = new FieldType();
                uriType.setIndexed(false);
                uriType.setStored(true);
                uriType.freeze();

                doc.add(new Field("URI", sURI, uriType));


                // add
                doc.add(new TextField("TERMS", StringUtils.join(terms, " "),
                        Field.Store.NO));

                // add doc to the index
                writer.addDocument(doc);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        
        return true;
    }
    
    
    public String getLabels(List<Literal> labelList,
            String... langs)
    {

        if (labelList == null)
        {
            return "";
        }
        List<String> labels = new ArrayList<String>();
        for (Literal literal : labelList)
        {
            if (ArrayUtils.contains(langs, literal.getLang()))
            {
                labels.add(literal.getValue());
            }
        }
        return StringUtils.join(labels, " ");
    }
}
