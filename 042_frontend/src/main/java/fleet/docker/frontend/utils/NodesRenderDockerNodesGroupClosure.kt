/*
 * Renders nothing for any context, matching the shape of a group's control-rendering callback.
 */
package fleet.docker.frontend.utils

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext

internal object NodesRenderDockerNodesGroupClosure : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {}
}
