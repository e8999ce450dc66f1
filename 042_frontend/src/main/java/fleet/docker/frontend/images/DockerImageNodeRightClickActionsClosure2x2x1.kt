/*
 * Tags an image with a new name and pushes that name through the same executor only if tagging
 * succeeds. A success notification is shown only when the push also succeeds. The coroutine scope
 * and progress provider are not used.
 */
package fleet.docker.frontend.images

import fleet.api.RpcResult
import fleet.common.SimpleProgressProvider
import fleet.docker.common.DockerImage
import fleet.docker.common.DockerProcessExecutor
import fleet.docker.common.pushImage
import fleet.docker.common.tagImage
import fleet.docker.frontend.notifyAboutSuccess
import fleet.docker.protocol.DockerError
import kotlinx.coroutines.CoroutineScope

internal class DockerImageNodeRightClickActionsClosure2x2x1(private val executor: DockerProcessExecutor, private val image: DockerImage, private val name: String) : suspend (CoroutineScope, SimpleProgressProvider) -> RpcResult<Unit, DockerError> {
  override suspend fun invoke(scope: CoroutineScope, provider: SimpleProgressProvider): RpcResult<Unit, DockerError> {
    return when (val tagImage = tagImage(executor, image.id, name)) {
      is RpcResult.Success -> {
        val pushImageResult = executor.pushImage(name)
        if (pushImageResult is RpcResult.Success) {
          notifyAboutSuccess("Pushing $name", "$name pushed successfully")
        }
        // Whether the push succeeded or failed, its result is returned unchanged.
        pushImageResult
      }
      is RpcResult.Failure -> RpcResult.failure(tagImage.error)
    }
  }
}
