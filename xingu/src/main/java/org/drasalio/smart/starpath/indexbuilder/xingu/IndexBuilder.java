/*
 * Turns N-Triples datasets into a line-based index file in which every triple is written with its
 * subject, predicate and object plus a label for each. sort merges the inputs into one
 * lexicographically sorted file, and toSCC streams that file statement by statement. For labels,
 * toSCC looks first in a SQLite label store (LabelDAO) and then, through SPARQL, in an RDFS
 * inference model built from the ontology files. After the triples of a statement, toSCC writes
 * one type line for each class of the subject, including rdfs:Resource and every superclass the
 * model reports. Two per-URI caches keep repeated SPARQL lookups off the model; they belong to one
 * IndexBuilder instance, which is why createSCCFile builds a fresh one.
 */
package org.drasalio.smart.starpath.indexbuilder.xingu;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.ResultSetFactory;
import com.hp.hpl.jena.rdf.model.InfModel;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.jena.riot.RDFDataMgr;
import org.apache.log4j.Logger;
import org.rdfslice.OpenRDFInputStreamInterator;
import org.rdfslice.model.Statement;
import org.rdfslice.model.Triple;
import org.rdfslice.sort.ExternalSort;
import org.rdfslice.structures.MaxSizeHashMap;
import org.rdfslice.util.RDFUtil;

public class IndexBuilder
{

    /**
     * Separates the six fields of every output line: subject, predicate, object, subject label,
     * predicate label, object label. A value that itself contains this sequence would shift the
     * fields when a line is split.
     */
    public static String                          SEPARATOR                          = "§²§";
    /**
     * Joins the labels of one URI.
     */
    public static String                          LABEL_SEPARATOR                    = "§,§";
    /**
     * Written in place of a URI's label when neither the label store nor the ontology model has
     * one, so that each line keeps all six fields.
     */
    public static String                          NO_LABEL                           = "NO_LABEL_FOUND";
    /**
     * Object label used for a literal object, which is never looked up.
     */
    public static String                          LITERAL                            = "LITERAL";

    private static Logger                            logger                        = Logger.getLogger(IndexBuilder.class);

    /**
     * Caches getLabelFromModel results by URI, including a null result for a URI with no
     * rdfs:label, so a URI is queried only once while it stays in the map.
     */
    private MaxSizeHashMap<String, String> sparqlHash = new MaxSizeHashMap<String, String>(
            10000);

    /**
     * Caches the superclass lists from getClassesFromModel by URI; an empty list is cached as
     * well.
     */
    private MaxSizeHashMap<String, List<String>> classHash = new MaxSizeHashMap<String, List<String>>(
            10000);

    /**
     * Entry point that builds the index from a dataset that is already sorted, so the sort step is
     * skipped; the destination, ontology, dataset and sorted-file locations are fixed in the code.
     */
    public static void main(String[] args)
            throws Exception
    {
        // setup
        logger.info("Starting process...");
        File destFile = new File("d:/result.smart");
        File ontologyDir = new File(
                "C:/Users/jdoe/workspaces/starpath/starpath.indexbuilder.xingu/src/test/resources/org/drasalio/smart/starpath/indexbuilder/xingu/ontology");
        File fromDir = new File("D:/temp/datasets/dbpedia3.9");
        IndexBuilder indexBuilder = new IndexBuilder();
        File sortedFile = new File("D:/temp/datasets/dbpedia3.9sorted.nt");

        // create index
        indexBuilder.createSCCFile(fromDir.listFiles(), ontologyDir.listFiles(),
                destFile, sortedFile);

        logger.info("Process finished...");
    }

    /**
     * Sorts the inputs into a temporary file, then writes the index from it and deletes the
     * temporary file. Writing uses a fresh IndexBuilder, so its caches start empty.
     */
    public void createSCCFile(File[] inputFiles, File[] ontologyFiles,
            File destFile)
            throws Exception
    {
        IndexBuilder indexBuilder = new IndexBuilder();
        logger.info("Sorting Files...");
        // sort
        File sortedFile = sort(inputFiles);
        logger.info("Creating ouput file...");
         
        // create file
        indexBuilder.toSCC(destFile, sortedFile, ontologyFiles);
        // Reached only when toSCC returns normally; an exception leaves the temporary sorted file
        // on disk.
        sortedFile.delete();
    }

    /**
     * Variant for a dataset that is already sorted: sortedDataset goes straight to toSCC and is
     * not deleted afterwards.
     */
    public void createSCCFile(File[] inputFiles, File[] ontologyFiles,
            File destFile, final File sortedDataset)
            throws Exception
    {
        IndexBuilder indexBuilder = new IndexBuilder();
        logger.info("Creating ouput file...");
        // create file
        indexBuilder.toSCC(destFile, sortedDataset, ontologyFiles);
    }

    /**
     * Sorts the lines of every regular file in files into one temporary file in natural String
     * order and returns it. ExternalSort splits each file into sorted batch files, and the batches
     * from all files are then merged in one pass. Because every N-Triples line begins with its
     * subject, lines sharing a subject end up next to each other. The first createSCCFile deletes
     * the returned file after use.
     */
    public File sort(File... files)
            throws IOException
    {

        List<File> sortedFileList = new ArrayList<File>();

        // Plain String.compareTo orders by UTF-16 code units, not by locale. Example: "<B>" sorts
        // before "<a>" because 'B' is 66 and 'a' is 97.
        Comparator<String> comparator = new Comparator<String>()
        {
            public int compare(String r1, String r2)
            {
                return r1.compareTo(r2);
            }
        };
        // temporary file
        final File outFile = File.createTempFile("sorted", ".nt");
        
        // sort each file
        for (File file : files)
        {
            // Directories and other entries that are not regular files are skipped.
            if (file.isFile())
            {

                // process
                List<File> batchFiles = ExternalSort.sortInBatch(file,
                        comparator, 1024, Charset.defaultCharset(), null);
                sortedFileList.addAll(batchFiles);
            }
        }

        // process
        ExternalSort.mergeSortedFiles(sortedFileList, outFile, comparator,
                Charset.defaultCharset());

        return outFile;

    }

    /**
     * Writes the index for sortedFile into destFile. The ontology files are loaded first, so that
     * label and superclass queries also see inferred triples. Each statement from sortedFile then
     * produces one output line per triple and one type line per class of its subject. Labels taken
     * from the store are Java-escaped here, while labels taken from the model arrive already
     * escaped.
     */
    public void toSCC(final File destFile, final File sortedFile,
            File... ontologyFiles)
            throws Exception
    {

        // load ontology
        logger.info("Loading ontology files...");
        final Model model = ModelFactory.createDefaultModel();
        // Jena's RDFS reasoner wraps the base model, and the ontology triples are added through
        // infModel, so inference covers them.
        final InfModel infModel = ModelFactory.createRDFSModel(model);

        for (File file : ontologyFiles)
        {
            try (InputStream in = new FileInputStream(file))
            {
                // Each file is read by its file URI, and RDFDataMgr picks the syntax from the file
                // name.
                RDFDataMgr.read(infModel, file.toURI().toString());
            }
        }
        logger.info("Loading finished...");

        logger.info("Creating Labels index...");
        // Opens an existing index file, named by the system property indexbuilder.labels. This
        // constructor creates no table, so the file must already hold the labels table.
        final LabelDAO labelDAO = new LabelDAO(
                new File(System.getProperty("indexbuilder.labels",
                        "D:/jdoe/temp/AppData/temp/label2096334912906688524idx")));

        logger.info("Index Labels created...");
        // Each call to iterator() opens a new reader on sortedFile. An Iterator cannot throw
        // checked exceptions, so a failure to open is rethrown unchecked and ends the run.
        final Iterable<Statement> iterable = new Iterable<Statement>()
        {

            public Iterator<Statement> iterator()
            {
                try
                {
                    return new OpenRDFInputStreamInterator(sortedFile.getPath());
                }
                catch (Exception e)
                {
                    throw new IllegalStateException(e);
                }
            }
        };

        logger.info("Creating smart format file...");
        try (PrintStream ps = new PrintStream(destFile))
        {
            // walks through triples

            long i = 0;
            for (Statement st : iterable)
            {
                // Counts statements, not triples, for the progress log written every 1000
                // statements.
                i++;
                if (i % 1000 == 0)
                {
                    logger.info(i + " instances processed.");
                }

                // Holds the classes of the current subject; as a Set, it keeps a class named by
                // several type triples only once, so only one type line is written for it.
                Set<String> classes = new HashSet<String>();

                // default
                classes.add("http://www.w3.org/2000/01/rdf-schema#Resource");

                for (Triple t : st)
                {
                    String subjectLabel = null;
                    String predicateLabel = null;
                    String objectLabel = null;

                    // get the class, if any
                    if (t.getPredicate().contains(
                            "http://www.w3.org/1999/02/22-rdf-syntax-ns#type"))
                    {
                        // The test is a substring match, so any predicate whose string contains
                        // the rdf:type URI counts, and its object is taken as a class. The triple
                        // itself is still written below like any other.
                        classes.add(t.getObject());
                    }

                    // The store is asked first; null means it has no row for this URI.
                    subjectLabel = labelDAO.getLabels(t.getSubject());
                    predicateLabel = labelDAO.getLabels(t.getPredicate());

                    // Only URI objects get a label lookup, so a literal keeps objectLabel null
                    // until it becomes LITERAL below.
                    if (RDFUtil.isURL(t.getObject()))
                    {
                        objectLabel = labelDAO.getLabels(t.getObject());
                        objectLabel = StringEscapeUtils.escapeJava(objectLabel);
                    }

                    // if we do not have the label, try the model
                    if (subjectLabel == null)
                    {
                        // Labels from the model are already escaped label by label in
                        // getLabelFromModel, so they are not escaped again.
                        subjectLabel = getLabelFromModel(t.getSubject(), infModel);
                    }
                    else
                    {
                        subjectLabel = StringEscapeUtils.escapeJava(subjectLabel);
                    }
                    if (predicateLabel == null)
                    {
                        predicateLabel = getLabelFromModel(t.getPredicate(),
                                infModel);
                    }
                    else
                    {
                        predicateLabel = StringEscapeUtils
                                .escapeJava(predicateLabel);
                    }
                    // An escaped label from the store is kept as it is; only a missing one falls
                    // back to the model.
                    if (objectLabel == null && RDFUtil.isURL(t.getObject()))
                    {
                        objectLabel = getLabelFromModel(t.getObject(), infModel);
                    }

                    // add label no label found so the programm does not crash
                    if (subjectLabel == null)
                    {
                        // Reached when both the store and the model lack a label, or when the
                        // model query failed.
                        subjectLabel = IndexBuilder.NO_LABEL;
                    }
                    if (predicateLabel == null)
                    {
                        predicateLabel = IndexBuilder.NO_LABEL;
                    }
                    // check the object
                    if (RDFUtil.isURL(t.getObject()) && objectLabel == null)
                    {
                        // A URI object without any label gets NO_LABEL, while a non-URI object
                        // gets LITERAL. Example: the object "42" is written with object label
                        // LITERAL.
                        objectLabel = IndexBuilder.NO_LABEL;
                    }
                    else if (objectLabel == null)
                    {
                        objectLabel = IndexBuilder.LITERAL;
                    }

                    String object = t.getObject();
                    // Literal objects are Java-escaped, so that quotes and line breaks inside them
                    // become escape sequences and each triple stays on one output line; URIs are
                    // written unchanged.
                    if (!RDFUtil.isURL(object))
                    {
                        // escape
                        object = StringEscapeUtils.escapeJava(object);
                    }

                    // write triple
                    ps.println(""
                            + t.getSubject()
                            + SEPARATOR
                            + t.getPredicate()
                            + SEPARATOR
                            + object
                            + SEPARATOR
                            + subjectLabel
                            + SEPARATOR
                            + predicateLabel + SEPARATOR + objectLabel);

                }

                // get subclasses
                Set<String> subClassesSet = new HashSet<String>();
                // The RDFS reasoner makes subClassOf transitive, so one lookup per class returns
                // its superclasses at every level. Example: if A is a subclass of B and B a
                // subclass of C, the lookup for A yields both B and C.
                for (String clazz : classes)
                {
                    List<String> subClasses = getClassesFromModel(clazz, infModel);
                    subClassesSet.addAll(subClasses);
                }

                // The superclasses are merged only after the loop, because classes cannot be
                // changed while it is being iterated.
                classes.addAll(subClassesSet);
                for (String clazz : classes)
                {
                    // StringEscapeUtils.escapeJava returns null for null, so a missing store label
                    // stays null here and triggers the model fallback below.
                    String objectLabel = StringEscapeUtils.escapeJava(labelDAO.getLabels(clazz));

                    // The subject is the statement's subject, the same for every class line.
                    String subjectLabel = labelDAO.getLabels(st.getSubject());
                    String predicateLabel = StringEscapeUtils.escapeJava(labelDAO
                            .getLabels("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"));

                    if (subjectLabel == null)
                    {
                        subjectLabel = getLabelFromModel(st.getSubject(), infModel);
                    }
                    else
                    {
                        subjectLabel = StringEscapeUtils.escapeJava(subjectLabel);
                    }

                    if (objectLabel == null)
                    {
                        objectLabel = getLabelFromModel(clazz, infModel);
                    }

                    if (subjectLabel == null)
                    {
                        subjectLabel = IndexBuilder.NO_LABEL;
                    }
                    if (predicateLabel == null)
                    {
                        predicateLabel = IndexBuilder.NO_LABEL;
                    }
                    if (objectLabel == null)
                    {
                        objectLabel = IndexBuilder.NO_LABEL;
                    }

                    // type
                    ps.println(""

                            + st.getSubject()
                            + SEPARATOR
                            + "http://www.w3.org/1999/02/22-rdf-syntax-ns#type"
                            + SEPARATOR
                            + clazz
                            + SEPARATOR
                            + subjectLabel
                            + SEPARATOR
                            + StringEscapeUtils.escapeJava("type")
                            + SEPARATOR + objectLabel);

                }

            }
        }
    }

    private String getLabelFromModel(String uri, Model model)
    {
        if (sparqlHash.containsKey(uri))
        {
            return sparqlHash.get(uri);
        }

        String query = "Select ?label where {<" + uri + ">"
                + " <http://www.w3.org/2000/01/rdf-schema#label> ?label"
                + " }";
        String labels = null;

        try
        {

            ResultSet resultSet = executeSparql(query, model);
            while (resultSet.hasNext())
            {

                // labels stays null until the first solution arrives, so a URI without labels
                // yields null rather than an empty string.
                if (labels == null)
                {
                    labels = "";
                }

                Literal literal = resultSet.nextSolution()
                        .getLiteral("?label");

                String label = literal.getLexicalForm();

                // literal with language
                if (literal.getLanguage() != null
                        && !literal.getLanguage().isEmpty())
                {

                    labels += StringEscapeUtils
                            .escapeJava("\"" + label + "\"@"
                                    + literal.getLanguage())
                            + LABEL_SEPARATOR;
                }
                else
                {
                    labels += StringEscapeUtils.escapeJava("\"" + label + "\"")
                            + LABEL_SEPARATOR;
                }
            }

            // trim the last separator
            if (labels != null)
            {
                // Removes the separator appended after the last label; labels is non-null only
                // after at least one label has been appended, so it is always at least one
                // separator long.
                labels = labels.substring(0, labels.length()
                        - LABEL_SEPARATOR.length());
            }

            // Only successful lookups are cached. After a query error null is returned, and the URI
            // is queried again the next time.
            sparqlHash.put(uri, labels);

            return labels;

        }
        catch (Exception e)
        {
            // The error is logged and null is returned, which callers treat the same as having no
            // label.
            logger.error("Error executing query.", e);
        }

        return null;
    }

    /**
     * Returns the URIs that uri is an rdfs:subClassOf of in the model, skipping blank nodes.
     * Example: the triples A subClassOf B and A subClassOf a blank node give [B]. On a query
     * error, the list collected so far is returned and is not cached.
     */
    private List<String> getClassesFromModel(String uri, Model model)
    {
        if (classHash.containsKey(uri))
        {
            return classHash.get(uri);
        }

        List<String> classes = new ArrayList<String>();
        String query = "Select ?type ?subtype where {<" + uri + ">"
                + " <http://www.w3.org/2000/01/rdf-schema#subClassOf> ?type"
                + " }";
        try
        {

            ResultSet resultSet = executeSparql(query, model);
            while (resultSet.hasNext())
            {

                String type = resultSet.nextSolution().getResource("?type")
                        .getURI();
                // a blank-node superclass has no URI
                if (type != null)
                    classes.add(type);

            }

            classHash.put(uri, classes);

            return classes;

        }
        catch (Exception e)
        {
            logger.error("Error executing query.", e);
        }

        return classes;
    }


    /**
     * The results are copied into the returned set, so the query execution is closed here.
     */
    public static ResultSet executeSparql(String queryString, Model model)
    {
        // QueryFactory.create throws on malformed query text; getLabelFromModel and
        // getClassesFromModel catch this.
        Query query = QueryFactory.create(queryString);
        QueryExecution qe = QueryExecutionFactory.create(query, model);
        ResultSet results = ResultSetFactory.copyResults(qe.execSelect());
        qe.close();
        return results;
    }

}
