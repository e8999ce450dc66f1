package fleet.frontend.navigation

import andel.intervals.Interval
import andel.lines.Fold
import fleet.common.document.DocumentEntity

/**
 * Gives the folds a document opens with; null when it has none to give (no syntax tree in time, for example).
 */
fun interface DefaultFolds {
  suspend fun defaultFolds(document: DocumentEntity): List<Interval<Long, out Fold>>?

  companion object {
    suspend fun defaultFolds(
      document: DocumentEntity,
    ): Iterable<Interval<Long, out Fold>>? {
      // Each registered entity contributes; the results are concatenated in entity order.
      val results = DefaultFoldsEntity.all().map { it.folds.defaultFolds(document) }
      // Null means no registered provider had folds; an empty list means providers answered but
      // found none.
      return if (results.any { it != null }) {
        results.filterNotNull().flatten()
      }
      else {
        null
      }
    }
  }
}
