/*
 * Rebuilds the editor's line layout when a new width or character width changes soft wrapping,
 * then stores the result in the editor's layout entity. resize first asks the current soft-wrap
 * builder whether wrapping differs. If it does, it builds line-height-bounded measure caches for
 * inlays and folds and a cloned wrap builder, and from these a fresh LinesCache over the captured
 * text and markup. EditorDataSwapCheck then decides inside a database change whether that cache
 * may replace the current one.
 */
package fleet.frontend.ui.editor

import andel.intervals.Intervals
import andel.intervals.IntervalsQuery
import andel.lines.Fold
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.LinesCache
import andel.text.Text
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import fleet.common.document.EditorEntity
import fleet.kernel.change
import fleet.util.cancellationToken
import kotlinx.coroutines.job
import kotlin.coroutines.coroutineContext
import elnovia.Bindings
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.LinesCacheResizer
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.util.MeasureCache

internal class EditorDataResizer(private val linesCache: LinesCache,
                                private val inlayRenderer: ElnoviaContext.(Inlay) -> Unit,
                                private val foldRenderer: ElnoviaContext.(Fold) -> Unit,
                                private val text: Text,
                                private val inlays: IntervalsQuery<Long, Inlay>,
                                private val interlines: IntervalsQuery<Long, Interline>,
                                private val folds: Intervals<Long, Fold>,
                                private val dbEditor: EditorEntity) : LinesCacheResizer {
  /**
   * Returns true when wrapping is unchanged and nothing is rebuilt; otherwise it returns the
   * Boolean produced by running the swap check through change.
   */
  override suspend fun resize(width: Dp, density: Density, bindings: Bindings, monospacedFontMetrics: MonospacedFontMetrics): Boolean {
    val softWrap = linesCache.softWrapBuilder
    return if (softWrap.wrappingChanged(width, monospacedFontMetrics.charWidth)) {
      // Each measured inlay is limited to one line's height, the effective line height rounded to
      // whole pixels for this density.
      val inlayMeasureCache = MeasureCache(
        measure = inlayRenderer,
        constraints = Constraints(
          maxHeight = with(density) { monospacedFontMetrics.effectiveLineHeight.roundToPx() }),
        bindings = bindings)
      val inlayMeasurer = EditorEntityViewEditorDataInlayMeasurerClosure5x1x1(density, inlayMeasureCache)

      val foldsMeasureCache = MeasureCache(
        measure = foldRenderer,
        constraints = Constraints(
          maxHeight = with(density) { monospacedFontMetrics.effectiveLineHeight.roundToPx() }),
        bindings = bindings)
      val foldsMeasurer = EditorEntityViewEditorDataFoldsMeasurerClosure5x1x1(density, foldsMeasureCache)

      // The clone takes the new width and char width; the builder still held by the current
      // linesCache is not modified.
      val newWrap = softWrap.clone(width, monospacedFontMetrics.charWidth)

      // The token comes from this coroutine's job, so cancelling the resize coroutine can stop the
      // rebuild.
      val newLinesCache = LinesCache.fromText(
        text = text,
        inlays = inlays,
        interlines = interlines,
        inlayMeasurer = inlayMeasurer,
        folds = folds,
        foldMeasurer = foldsMeasurer,
        softWrapBuilder = newWrap,
        token = cancellationToken(coroutineContext.job))

      //explicitly swap to ensure that nothing else changed while current measuring was done
      val swapCheck = EditorDataSwapCheck(dbEditor, text, inlays, interlines, folds, newLinesCache)

      change(swapCheck)
    }
    else true
  }
}
