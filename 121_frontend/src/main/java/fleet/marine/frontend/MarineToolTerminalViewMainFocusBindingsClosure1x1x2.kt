/*
 * Replaces the captured main selector cell's value with the given MarineCellFocus, null included;
 * the ClosureContext argument goes unused.
 */
package fleet.marine.frontend

import elnovia.ClosureContext
import elnovia.StateCell

internal class MarineToolTerminalViewMainFocusBindingsClosure1x1x2(private val mainSelectorState: StateCell<MarineCellFocus?>) : (ClosureContext, MarineCellFocus?) -> Unit {
  override fun invoke(closureContext: ClosureContext, newSelectorState: MarineCellFocus?) {
    mainSelectorState.update { newSelectorState }
  }
}
