/*
 * Suspending closure that asks the captured engine to run the captured image by its id, passing
 * "-d", and returns that call's RpcResult unchanged.
 */
package fleet.docker.frontend.images

import fleet.api.RpcResult
import fleet.docker.common.DockerEngine
import fleet.docker.common.DockerImage
import fleet.docker.protocol.DockerError
import elnovia.ClosureContext
import elnovia.StateCell
import elnovia.model.components.TreeState

internal class DockerImageNodeDockerImageNodeClosure2x1(private val engine: DockerEngine, private val treeState: StateCell<TreeState>, private val image: DockerImage) : suspend (ClosureContext) -> RpcResult<Unit, DockerError> {
  override suspend operator fun invoke(context: ClosureContext): RpcResult<Unit, DockerError> {
    // The closure context is ignored; only the captured fields are used.
    return engine.runImageAndShowContainerLogs(treeState, image.id, "-d")
  }
}
