/*
 * Returns the captured main selector cell's current MarineCellFocus, possibly null, as read
 * through the supplied ReadScope.
 */
package fleet.marine.frontend

import elnovia.ReadScope
import elnovia.StateCell

internal class MarineToolTerminalViewMainFocusBindingsClosure1x1x1(private val mainSelectorState: StateCell<MarineCellFocus?>) : (ReadScope) -> MarineCellFocus? {
  override fun invoke(readScope: ReadScope): MarineCellFocus? = readScope.read(mainSelectorState)
}
