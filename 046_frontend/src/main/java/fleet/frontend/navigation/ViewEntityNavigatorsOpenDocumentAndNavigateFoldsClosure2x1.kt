/*
 * Works out which folds to show when a document is opened. It returns an empty set when prebuilt
 * folds are off for the location, or when the document's folding setting is off. Otherwise it
 * takes the document's default folds and keeps only those that hide no caret. It implements a
 * suspending function type, so it can be passed wherever such a lambda is expected.
 */
package fleet.frontend.navigation

import andel.editor.CaretPosition
import andel.intervals.Intervals
import andel.lines.Fold

import fleet.common.document.DocumentEntity
import fleet.frontend.document.querySettingsKey
import fleet.frontend.editor.EditorRenderingSettingsKeys

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class ViewEntityNavigatorsOpenDocumentAndNavigateFoldsClosure2x1(
  private val location: EditorLocation,
  private val document: DocumentEntity,
  private val carets: Deferred<List<CaretPosition>>,
) : suspend (CoroutineScope) -> Intervals<Long, Fold>? {
  override suspend fun invoke(scope: CoroutineScope): Intervals<Long, Fold>? =
    when {
      // An empty result means no folds. A null result only comes from the branch below, when there
      // are no default folds.
      !location.prebuildFolds || !querySettingsKey(EditorRenderingSettingsKeys.showFoldings, document) -> Intervals.empty()
      else -> {
        // The carets are awaited only when default folds exist, so the other paths never suspend.
        DefaultFolds.defaultFolds(document)?.let { folds ->
          val caretPositions = carets.await()
          // Drop folds that would hide one of the carets
          Intervals.fromIntervals(
            folds.filter { fold ->
              caretPositions.all {
                // The fold range is half-open. For a fold from 10 to 20, a caret at 10 drops the
                // fold, but a caret at 20 keeps it.
                !(fold.from <= it.offset && it.offset < fold.to)
              }
            }
          )
        }
      }
    }
}
