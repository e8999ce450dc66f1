/*
 * Supplies a fresh, default TreeState each time it is invoked.
 */
package fleet.frontend.debug

import elnovia.model.components.TreeState

internal object DebugVariablesViewVariablesViewTreeStateCellClosure1x1 : () -> TreeState {
  override fun invoke(): TreeState = TreeState()
}
