/*
 * Supplies the initial split state, built on each call from the ratio stretch policy captured at
 * construction.
 */
package fleet.docker.frontend

import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy

internal class DockerViewEntityRenderDockerViewEntitySplitStateClosure1x1(private val stretchPolicy: StretchPolicy.Ratio) : () -> SplitState {
  override fun invoke(): SplitState {
    return SplitState.fromPolicy(stretchPolicy)
  }
}
