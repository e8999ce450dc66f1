/*
 * Single-method interface that turns a document into a queryable collection of folds.
 */
package fleet.frontend.lang

import andel.editor.Document
import andel.intervals.IntervalsQuery
import andel.lines.Fold

fun interface FoldableRegionsProvider {
  fun forDocument(document: Document): IntervalsQuery<Long, Fold>
}
