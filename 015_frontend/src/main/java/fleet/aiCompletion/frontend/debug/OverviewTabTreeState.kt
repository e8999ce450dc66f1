/*
 * Returns a TreeState built with its default constructor on each invocation.
 */
package fleet.aiCompletion.frontend.debug

import elnovia.model.components.TreeState

private object OverviewTabTreeState : () -> TreeState {
  override fun invoke(): TreeState {
    return TreeState()
  }
}
