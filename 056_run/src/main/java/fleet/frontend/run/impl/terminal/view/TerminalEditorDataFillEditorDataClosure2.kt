/*
 * Recomputes the editor's line layout for a new width. resize runs inside editorModel.mutate and
 * first asks the current soft-wrap builder whether wrapping differs for the new width and
 * character width. Only then does it measure inlays and folds, capped at one line of height, and
 * rebuild the LinesCache from the document text and layout. The new cache is written back into the
 * layout state, and the caller suspends until that mutation job completes.
 */
package fleet.frontend.run.impl.terminal.view

import andel.editor.SimpleMutableEditor
import andel.lines.Fold
import andel.lines.Inlay
import andel.lines.LinesCache

import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

import fleet.util.cancellationToken

import kotlinx.coroutines.job

import kotlin.coroutines.coroutineContext

import elnovia.Bindings
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.LinesCacheResizer
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.util.MeasureCache

internal class TerminalEditorDataFillEditorDataClosure2(val editorModel: EditorModel, val editorData: EditorData, val linesCache: LinesCache) : LinesCacheResizer {
  override suspend fun resize(width: Dp, density: Density, bindings: Bindings, monospacedFontMetrics: MonospacedFontMetrics): Boolean {
    // The caller's job becomes the cancellation token handed to LinesCache.fromText, tying the
    // rebuild to the calling coroutine.
    val cancellationToken = cancellationToken(coroutineContext.job)
    val job = editorModel.mutate {
      this as SimpleMutableEditor
      val editorLayout = this.editorLayout.state
      val softWrapBuilder1 = editorLayout.linesCache.softWrapBuilder
      // Rebuild the lines cache only when the wrapping actually changes
      if (!softWrapBuilder1.wrappingChanged(width, monospacedFontMetrics.charWidth)) {
        return@mutate
      }
      // Inlays and folds are measured with their height capped at one effective line height in
      // pixels, so an item can be wide but not taller than a line.
      val inlayMeasureCache = MeasureCache(
        renderer = editorData.inlayRenderer,
        constraints = Constraints(maxHeight = with(density) { monospacedFontMetrics.effectiveLineHeight.roundToPx() }),
        bindings = bindings,
      )
      val foldingMeasureCache = MeasureCache(
        renderer = editorData.foldsRenderer,
        constraints = Constraints(maxHeight = with(density) { monospacedFontMetrics.effectiveLineHeight.roundToPx() }),
        bindings = bindings,
      )
      // Measured pixel widths are converted back to Dp and unwrapped to the plain float value that
      // fromText takes as a measure.
      val inlayMeasure = { item: Inlay -> with(density) { inlayMeasureCache.measureItem(item).width.toDp() }.value }
      val foldingMeasure = { item: Fold -> with(density) { foldingMeasureCache.measureItem(item).width.toDp() }.value }
      val softWrapBuilder = linesCache.softWrapBuilder.clone(width, monospacedFontMetrics.charWidth)
      val text = this.document.text
      val inlays = editorLayout.inlays
      val interlines = editorLayout.interlines
      val folds = editorLayout.folds
      val linesCache1 = LinesCache.fromText(text, inlays, interlines, inlayMeasure, folds, foldingMeasure, softWrapBuilder, cancellationToken)
      // Only linesCache is replaced; inlays, interlines and folds keep the values read above.
      this.editorLayout.state = editorLayout.copy(linesCache = linesCache1)
    }
    job.join()
    // Returns true even when wrapping was unchanged and nothing was rebuilt.
    return true
  }
}
