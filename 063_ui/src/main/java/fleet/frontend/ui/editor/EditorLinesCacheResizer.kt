/*
 * Rebuilds an editor's lines cache when a new viewport width or character width changes soft
 * wrapping. Inlays and folds are measured by rendering them with their composables, held to one
 * line height. The rebuilt cache is built outside the kernel transaction and installed inside one.
 */
package fleet.frontend.ui.editor

import andel.intervals.Intervals
import andel.intervals.IntervalsQuery
import andel.lines.Fold
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.LinesCache
import andel.text.Text

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

import com.jetbrains.rhizomedb.exists

import fleet.common.document.EditorEntity
import fleet.frontend.editor.allInlays
import fleet.frontend.editor.allInterlines
import fleet.frontend.editor.layout
import fleet.kernel.change
import fleet.util.cancellationToken

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.job

import elnovia.Bindings
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.LinesCacheResizer
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.util.MeasureCache

internal class EditorLinesCacheResizer(private val linesCache: LinesCache,
                                       private val inlayRenderer: @Composable ElnoviaContext.(Inlay) -> Unit,
                                       private val foldRenderer: @Composable ElnoviaContext.(Fold) -> Unit,
                                       private val text: Text,
                                       private val inlays: IntervalsQuery<Long, Inlay>,
                                       private val interlines: IntervalsQuery<Long, Interline>,
                                       private val folds: Intervals<Long, Fold>,
                                       private val dbEditor: EditorEntity) : LinesCacheResizer {
  override suspend fun resize(width: Dp, density: Density, bindings: Bindings, monospacedFontMetrics: MonospacedFontMetrics): Boolean {
    val oldBuilder = linesCache.softWrapBuilder

    // When the builder reports that wrapping is unaffected, there is nothing to rebuild, and true
    // reports that the current cache still fits.
    if (!oldBuilder.wrappingChanged(width, monospacedFontMetrics.charWidth)) {
      return true
    }

    // Rendered inlays and folds may be at most one effective line tall, converted to whole pixels.
    val measureConstraints = Constraints(maxHeight = density.roundToPx(monospacedFontMetrics.effectiveLineHeight))

    val inlayMeasureCache = MeasureCache(renderer = inlayRenderer, constraints = measureConstraints, bindings = bindings)
    // The inlay and fold measurers each have their own MeasureCache and turn measured pixel widths
    // back into Dp.
    val inlayMeasurer: (Inlay) -> Dp = { inlay ->
      density.toDp(inlayMeasureCache.measureItem(inlay).width)
    }

    val foldMeasureCache = MeasureCache(renderer = foldRenderer, constraints = measureConstraints, bindings = bindings)
    val foldsMeasurer: (Fold) -> Dp = { fold ->
      density.toDp(foldMeasureCache.measureItem(fold).width)
    }

    // The old builder is cloned with the new width and char width rather than changed in place, so
    // the builder held by the current cache is left as it is.
    val newBuilder = oldBuilder.clone(width, monospacedFontMetrics.charWidth)

    val newLinesCache = LinesCache.fromText(
      text = text,
      inlays = inlays,
      interlines = interlines,
      inlayMeasurer = { inlay -> inlayMeasurer(inlay).value },
      folds = folds,
      foldMeasurer = { fold -> foldsMeasurer(fold).value },
      softWrapBuilder = newBuilder,
      token = cancellationToken(currentCoroutineContext().job))

    return change {
      // If the editor or its layout was removed while the cache was being built, nothing is
      // installed and the result is still true.
      if (!dbEditor.exists() || dbEditor.layout?.exists() != true) {
        return@change true
      }
      val editorMarkup = dbEditor.layout?.editorMarkup
      // The new cache is only installed if the inputs it was built from are still current.
      val stillValid =
        text == dbEditor.document.text
        && inlays == dbEditor.allInlays
        && interlines == dbEditor.allInterlines
        && folds == editorMarkup?.folds
      if (stillValid) {
        dbEditor.layout?.linesCache = newLinesCache
      }
      // False tells the caller that the freshly built cache was thrown away.
      stillValid
    }
  }
}
