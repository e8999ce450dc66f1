package fleet.frontend.run.impl.terminal.view

import androidx.compose.ui.unit.DpOffset
import fleet.compose.theme.components.MenuOrigin
import elnovia.model.PerformScope
import elnovia.model.Requirement

/**
 * Picks the context menu origin: the clicked point when it is known,
 * otherwise an automatic origin.
 */
internal class ContextMenuOriginFromPoint(
  private val performScope: PerformScope,
  private val point: Requirement<DpOffset?>,
) : (MenuOrigin?) -> MenuOrigin {
  /**
   * The previous origin is ignored, so each trigger replaces it outright rather than merging with
   * it.
   */
  override fun invoke(unused: MenuOrigin?): MenuOrigin {
    val data = performScope.getValue(point)
    // A missing point, as with a keyboard-triggered menu, falls back to the automatic origin.
    return data?.let { point ->
      MenuOrigin.MouseClickPoint(point)
    } ?: MenuOrigin.Automatic
  }
}
