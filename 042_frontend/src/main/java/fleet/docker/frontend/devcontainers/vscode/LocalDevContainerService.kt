package fleet.docker.frontend.devcontainers.vscode

import fleet.api.HostId
import fleet.common.ExecService
import fleet.common.fs.service
import fleet.dock.api.ShipHandle
import fleet.docker.common.client.execOnIO
import fleet.docker.frontend.utils.fixedCreateDockerClient
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.devcontainer.DevContainerContext
import fleet.plugins.misc.frontend.devcontainer.DevContainerId
import fleet.plugins.misc.frontend.devcontainer.DevContainerService
import fleet.util.async.catching
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.coroutineScope

/**
 * Dev containers run by the docker engine of the given host. Every step reports its failure in the
 * returned Result instead of throwing.
 */
class LocalDevContainerService(override val hostId: HostId) : DevContainerService {

  private fun execService(): ExecService =
    service<ExecService>(hostId) ?: error("No process service for $hostId")

  // Only containers made from a devcontainer file carry the project folder label
  override suspend fun listContainers(pluginScope: PluginScope): Result<List<DevContainerService.Container>> = catching {
    fixedCreateDockerClient(execService(), null) { client ->
      client.listContainersCmd()
        .withShowAll(true)
        .withLabelFilter(listOf(DEVCONTAINER_FOLDER_LABEL))
        .execOnIO()
        .map { DevContainerService.Container(it.names.orEmpty().firstOrNull()?.removePrefix("/") ?: it.id, it.id) }
    }
  }

  // An image name removes the image, a container id removes the container, running or not
  override suspend fun deleteContainer(pluginScope: PluginScope, id: DevContainerId): Result<Any> = catching {
    fixedCreateDockerClient(execService(), null) { client ->
      when (id) {
        is DevContainerId.Id -> client.removeContainerCmd(requireNotNull(id.id)).withForce(true).execOnIO()
        is DevContainerId.ImageName -> client.removeImageCmd(id.value).withForce(true).execOnIO()
      }
      Unit
    }
  }

  override suspend fun buildImage(
    params: DevContainerContext,
    imageTag: String,
    listener: DevContainerService.Listener,
  ): Result<String> = catching {
    coroutineScope(LocalDevContainerServiceBuildImageClosure2(params, imageTag, listener))
  }

  override suspend fun startContainer(
    params: DevContainerContext,
    id: DevContainerId,
    waitFoResult: Boolean,
    listener: DevContainerService.Listener,
  ): Result<String> = catching {
    coroutineScope(LocalDevContainerServiceStartContainerClosure2(params, listener, id))
  }

  override suspend fun launchWorkspace(
    params: DevContainerContext,
    id: DevContainerId.Id,
    listener: DevContainerService.Listener,
  ): Result<Deferred<ShipHandle>> = catching {
    coroutineScope(LocalDevContainerServiceLaunchWorkspaceClosure2(params, id, listener))
  }
}
