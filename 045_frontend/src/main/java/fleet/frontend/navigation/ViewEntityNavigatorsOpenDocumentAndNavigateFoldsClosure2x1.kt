/*
 * Produces the initial fold intervals for a document being opened, keeping only default folds that
 * would not hide a caret. It returns an empty set unless the location requests prebuilt folds and
 * the showFoldings setting is on. It suspends on the caret computation before filtering.
 */
package fleet.frontend.navigation

import andel.editor.CaretPosition
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Fold
import fleet.common.document.DocumentEntity
import fleet.frontend.document.querySettingsKey
import fleet.frontend.editor.EditorRenderingSettingsKeys
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class ViewEntityNavigatorsOpenDocumentAndNavigateFoldsClosure2x1(private val location: EditorLocation,
                                                                        private val document: DocumentEntity,
                                                                        private val carets: Deferred<List<CaretPosition>>) : suspend (CoroutineScope) -> Intervals<Long, Fold>? {
  override suspend fun invoke(scope: CoroutineScope): Intervals<Long, Fold>? {
    return if (location.prebuildFolds && querySettingsKey(EditorRenderingSettingsKeys.showFoldings, document)) {
      // A null from defaultFolds makes the result null rather than empty, so callers see two
      // distinct "no folds" outcomes.
      DefaultFolds.defaultFolds(document)?.let { folds ->
        val cs = carets.await()
        // keep only folds that contain none of the carets
        val onlyAvailableFolds = folds
          .filter { f ->
            cs.none { c -> c.offset in f.from..<f.to }
          }
        // Each surviving fold is copied into an Interval, keeping its id, bounds, greedy flags and
        // data.
        Intervals.droppingCollapsed<Long, Fold>().fromIntervals(onlyAvailableFolds.map { Interval<Long, Fold>(it.id, it.from, it.to, it.greedyLeft, it.greedyRight, it.data) })
      }
    }
    else Intervals.empty()
  }
}
