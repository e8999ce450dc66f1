/*
 * Copy-name action for a Docker node. When run, it puts the captured node's name on the clipboard
 * through the context's window manager and then reports success.
 */
package fleet.docker.frontend.utils

import fleet.api.RpcResult
import fleet.docker.common.DockerEntityWithName
import fleet.docker.protocol.DockerError
import fleet.frontend.actions.windowManager
import fleet.frontend.clipboard.putToClipboard

import elnovia.model.ActionContext

internal class NodesAsDockerNodeClosure4x2x1(
  private val node: DockerEntityWithName,
) : suspend (ActionContext) -> RpcResult<Unit, DockerError> {
  override suspend fun invoke(context: ActionContext): RpcResult<Unit, DockerError> {
    context.windowManager.putToClipboard(node.name)
    // There is no error branch, so any exception thrown by putToClipboard propagates instead of
    // becoming a DockerError.
    return RpcResult.success(Unit)
  }
}
