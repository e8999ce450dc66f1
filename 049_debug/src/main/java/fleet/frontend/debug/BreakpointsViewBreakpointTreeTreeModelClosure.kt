/*
 * Supplies a new, empty TreeState each time it is invoked.
 */
package fleet.frontend.debug

import elnovia.model.components.TreeState

internal object BreakpointsViewBreakpointTreeTreeModelClosure : () -> TreeState {
  override fun invoke(): TreeState {
    return TreeState()
  }
}
