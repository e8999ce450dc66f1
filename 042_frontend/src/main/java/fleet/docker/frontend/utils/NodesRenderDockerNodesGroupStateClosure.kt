/*
 * Supplies a fresh default TreeState on each call, never a shared one.
 */
package fleet.docker.frontend.utils

import elnovia.model.components.TreeState

internal object NodesRenderDockerNodesGroupStateClosure : () -> TreeState {
  override fun invoke(): TreeState {
    return TreeState()
  }
}
