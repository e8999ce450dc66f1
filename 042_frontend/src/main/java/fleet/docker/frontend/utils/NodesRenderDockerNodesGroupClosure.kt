package fleet.docker.frontend.utils

import elnovia.ElnoviaContext

/**
 * Does nothing, for callers that need a render function but have nothing to draw.
 */
internal object NodesRenderDockerNodesGroupClosure : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {}
}
