/*
 * Rebuilds the editor's lines cache when a new width changes soft wrapping, and reports whether
 * the result is in place. resize first asks the current soft-wrap builder whether wrapping changes
 * for the target width and character width; if not, it returns true at once. Otherwise it measures
 * inlays and folds through the given renderers and builds a new cache from the visible text. It
 * swaps that cache into editorModel only if the visible text still matches, and that swap decides
 * the returned Boolean.
 */
package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.visibleText
import andel.lines.Fold
import andel.lines.Inlay
import andel.lines.LinesCache
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import fleet.util.cancellationToken
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.job
import elnovia.Bindings
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.util.MeasureCache

internal class SimpleEditorViewEditorDataClosure9(
  private val editorState: SimpleEditorState,
  private val inlayRenderer: (ElnoviaContext, Inlay) -> Unit,
  private val foldsRenderer: (ElnoviaContext, Fold) -> Unit,
  private val editorModel: StateCell<SimpleEditorState>?,
) : LinesCacheResizer {
  override suspend fun resize(
    targetWidth: Dp,
    density: Density,
    bindings: Bindings,
    monospacedFontMetrics: MonospacedFontMetrics
  ): Boolean {
    val oldSoftWrapBuilder = editorState.editorLayout.linesCache.softWrapBuilder
    if (oldSoftWrapBuilder.wrappingChanged(targetWidth.value, monospacedFontMetrics.charWidth.value)) {
      // Each measurer renders an item with its height capped at one line in pixels, then converts
      // the measured pixel width back to a dp Float.
      val inlayMeasurer = MeasureCache<Inlay>(
        renderFn = inlayRenderer,
        initialConstraints = Constraints(maxHeight = density.roundToPx(monospacedFontMetrics.effectiveLineHeight)),
        bindings = bindings
      ).let { measureCache ->
        { inlay: Inlay ->
          measureCache.measureItem(inlay).width.let { width -> with(density) { width.toDp() }.value }
        }
      }

      val foldsMeasurer = MeasureCache<Fold>(
        renderFn = foldsRenderer,
        initialConstraints = Constraints(maxHeight = density.roundToPx(monospacedFontMetrics.effectiveLineHeight)),
        bindings = bindings
      ).let { measureCache ->
        { fold: Fold ->
          measureCache.measureItem(fold).width.let { width -> with(density) { width.toDp() }.value }
        }
      }

      val softWrapBuilder = oldSoftWrapBuilder.clone(targetWidth.value, monospacedFontMetrics.charWidth.value)
      editorState.let { model ->
        model.run {
          // The build receives a cancellation token for the calling coroutine's job, so it is
          // bound to the resize call that started it.
          val newLinesCache = LinesCache.fromText(visibleText(document), editorLayout.inlays, editorLayout.interlines, inlayMeasurer, editorLayout.folds, foldsMeasurer, softWrapBuilder, cancellationToken(coroutineContext.job))
          // Without an editorModel there is nothing to swap, and the result is true. Otherwise,
          // await reports whether update swapped in the new cache or kept the model unchanged.
          editorModel?.let { editorModel ->
            CompletableDeferred<Boolean>().also { result ->
              // the new lines cache is only swapped in if the visible text has not changed meanwhile
              editorModel.update { m ->
                m.takeIf { visibleText(editorState.document) == visibleText(m.document) }?.also {
                  result.complete(true)
                }?.copy(editorLayout = editorLayout.copy(linesCache = newLinesCache)) ?: m.also { result.complete(false) }
              }
            }.await()
          } ?: true
        }
      }
    } else {
      // Unchanged wrapping needs no rebuild, so resize reports true.
      true
    }.let { return it }
  }
}
