/*
 * Reads the selector value from its StateCell through the ReadScope passed in each time.
 */
package fleet.frontend.run.impl.terminal.view

import elnovia.ReadScope
import elnovia.StateCell
import elnovia.read

internal class SelectorStateReader(
  val selectorState: StateCell<Any?>,
) : Function1<ReadScope, Any?> {
  override fun invoke(focusBinding: ReadScope): Any? =
    focusBinding.read(selectorState)
}
