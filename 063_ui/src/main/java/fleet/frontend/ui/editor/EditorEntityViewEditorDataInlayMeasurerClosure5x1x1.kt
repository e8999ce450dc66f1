package fleet.frontend.ui.editor

import andel.lines.Inlay
import androidx.compose.ui.unit.Density
import elnovia.ui.util.MeasureCache

/**
 * The width of a inlay in dp, measured once per inlay by the cache and converted with [density].
 */
internal class EditorEntityViewEditorDataInlayMeasurerClosure5x1x1(
  private val density: Density,
  private val measureCache: MeasureCache<Inlay>,
) : (Inlay) -> Float {
  override fun invoke(inlay: Inlay): Float = with(density) { measureCache.measureItem(inlay).width.toDp().value }
}
