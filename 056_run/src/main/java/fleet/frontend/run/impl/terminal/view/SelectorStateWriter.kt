/*
 * Replaces the selector StateCell's value with the given one, ignoring the previous value and the
 * closure context.
 */
package fleet.frontend.run.impl.terminal.view

import kotlin.Unit
import elnovia.ClosureContext
import elnovia.StateCell

internal class SelectorStateWriter(
  val selectorState: StateCell<Any?>,
) : Function2<ClosureContext, Any?, Unit> {
  override fun invoke(closureContext: ClosureContext, newSelectorState: Any?): Unit = run {
    selectorState.update { newSelectorState }
  }
}
