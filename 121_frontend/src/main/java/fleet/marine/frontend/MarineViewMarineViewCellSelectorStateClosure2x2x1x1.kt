package fleet.marine.frontend

import fleet.util.UID
import elnovia.ReadScope
import elnovia.StateCell

/**
 * Reads the UID of the focused cell, or null when no cell is focused.
 */
internal class MarineViewMarineViewCellSelectorStateClosure2x2x1x1(
  private val selectorState: StateCell<MarineCellFocus?>,
) : (ReadScope) -> UID? {
  /**
   * Reading within the scope subscribes the caller to focus changes.
   */
  override fun invoke(focusBinding: ReadScope): UID? = focusBinding.read(selectorState)?.cellUID
}
