/*
 * Writes values computed earlier onto two entities within the single ChangeScope it is invoked
 * with.
 */
package fleet.plugins.themeDesigner.frontend

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Inlay
import androidx.compose.ui.graphics.Color
import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.code.daemon.inlayHint.ColorInlay
import fleet.frontend.document.DocumentMarkupEntity

// Stores the palette (when a palette entity exists) and replaces the markup's color inlays.
internal class ThemeDesignerPluginLoadClosure6x4x2x1(
  private val colorsPaletteEntity: ColorsPaletteEntity?,
  private val palette: Map<String, Color>,
  private val markupEntity: ThemeDesignerMarkupEntity,
  private val intervals: List<Interval<Long, ColorInlay>>,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // Copies the nullable property to a local so that the null check smart-casts it; with no
    // palette entity, only the inlays are written.
    val entity = colorsPaletteEntity
    if (entity != null) {
      changeScope.set(entity, ColorsPaletteEntity.paletteAttr, palette)
    }
    // Builds a new interval set from empty and adds the given color inlays, so earlier inlays are
    // replaced rather than merged, and an empty list clears them.
    changeScope.set(markupEntity, DocumentMarkupEntity.inlaysAttr,
                    Intervals.droppingCollapsed<Long, Inlay>().empty().addIntervals(intervals))
  }
}
