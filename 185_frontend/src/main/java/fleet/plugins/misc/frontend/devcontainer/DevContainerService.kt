/*
 * Declares the suspend operations for dev containers on one host: listing, deleting, building an
 * image, starting a container and launching a workspace. Each operation returns a Result. The
 * build, start and launch calls take a Listener, which is sent Status values.
 */
package fleet.plugins.misc.frontend.devcontainer

import fleet.api.HostId
import fleet.dock.api.ShipHandle
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.Deferred

interface DevContainerService {
  val hostId: HostId
  suspend fun listContainers(pluginScope: PluginScope): Result<List<Container>>
  suspend fun deleteContainer(pluginScope: PluginScope, id: DevContainerId): Result<Any>
  suspend fun buildImage(
    params: DevContainerContext,
    imageTag: String,
    listener: Listener
  ): Result<String>

  suspend fun startContainer(
    params: DevContainerContext,
    id: DevContainerId,
    waitFoResult: Boolean,
    listener: Listener
  ): Result<String>

  suspend fun launchWorkspace(
    params: DevContainerContext,
    id: DevContainerId.Id,
    listener: Listener
  ): Result<Deferred<ShipHandle>>

  fun interface Listener {
    suspend fun onUpdate(status: Status)

    // Because this no-op listener is the companion, the bare name Listener refers to it. Callers
    // that don't need progress updates can pass Listener.
    companion object Empty : Listener {
      override suspend fun onUpdate(status: Status) {
      }
    }
  }

  sealed class Status {
    data class StartingContainer(val imageId: String) : Status()
    data object BuildingImage : Status()
    data object BuildingProject : Status()
    data object ShippingFleet : Status()
  }

  data class Container(val name: String, val id: String)

}
