package fleet.frontend.ui.editor

import andel.lines.Fold
import androidx.compose.ui.unit.Density
import elnovia.ui.util.MeasureCache

/**
 * The width of a fold placeholder in dp, measured once per fold by the cache and converted with [density].
 */
internal class EditorEntityViewEditorDataFoldsMeasurerClosure5x1x1(
  private val density: Density,
  private val measureCache: MeasureCache<Fold>,
) : (Fold) -> Float {
  override fun invoke(fold: Fold): Float = with(density) { measureCache.measureItem(fold).width.toDp().value }
}
