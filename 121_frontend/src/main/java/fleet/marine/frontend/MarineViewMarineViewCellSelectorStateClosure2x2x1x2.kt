package fleet.marine.frontend

import fleet.util.UID
import elnovia.ClosureContext
import elnovia.StateCell

internal class MarineViewMarineViewCellSelectorStateClosure2x2x1x2(
  private val selectorState: StateCell<MarineCellFocus?>,
) : (ClosureContext, UID?) -> Unit {
  /**
   * With no current focus the state stays null even when a new UID is given, since there is
   * nothing to copy.
   */
  override fun invoke(focusBinding: ClosureContext, newCellUid: UID?) {
    // Points the existing focus at the new cell; without a new cell UID the focus is cleared.
    selectorState.update { currentSelectorState ->
      newCellUid?.let { uid ->
        currentSelectorState?.copy(cellUID = uid)
      }
    }
  }
}
