/*
 * Stand-in for the starpath Lucene extras (not available): the base of xingu.Doc, which adds the
 * name of the searchable field. Nothing of it is called.
 */
package org.askw.openqa.starpath.lucene.extra;

public class Doc {
}
