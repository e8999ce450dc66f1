/*
 * Replaces the captured alternative selector cell's value with the given one; the ClosureContext
 * argument goes unused.
 */
package fleet.marine.frontend

import elnovia.ClosureContext
import elnovia.StateCell

internal class MarineToolTerminalViewAlternativeFocusBindingsClosure1x1x2(private val alternativeSelectorState: StateCell<Any?>) : (ClosureContext, Any?) -> Unit {
  override fun invoke(closureContext: ClosureContext, newSelectorState: Any?) {
    alternativeSelectorState.update { newSelectorState }
  }
}
