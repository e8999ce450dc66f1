/*
 * Gives the split view its state through durableState, tied to the Docker view entity under a
 * fixed key, so the pane layout is kept with that entity.
 */
package fleet.docker.frontend

import androidx.compose.runtime.Composable

import fleet.frontend.ui.db.durableState
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.split.SplitState

internal class DockerViewEntityRenderDockerViewEntitySplitStateClosure1x2(private val dockerViewEntity: DockerViewEntity) : @Composable (ElnoviaContext, SplitState) -> StateCell<SplitState> {
  @Composable override fun invoke(context: ElnoviaContext, v: SplitState): StateCell<SplitState> {
    // The lambda supplies v as the initial value passed in by the caller.
    return context.durableState(dockerViewEntity, "docker-split") { v }
  }
}
