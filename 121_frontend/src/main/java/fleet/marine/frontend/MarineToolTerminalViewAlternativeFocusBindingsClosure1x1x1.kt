/*
 * Returns the current value of the captured alternative selector cell, as read through the
 * supplied ReadScope.
 */
package fleet.marine.frontend

import elnovia.ReadScope
import elnovia.StateCell

internal class MarineToolTerminalViewAlternativeFocusBindingsClosure1x1x1(private val alternativeSelectorState: StateCell<Any?>) : (ReadScope) -> Any? {
  override fun invoke(readScope: ReadScope): Any? = readScope.read(alternativeSelectorState)
}
