/*
 * Declares a remote call that makes a solution file the active one for a project root, reached
 * through the companion key.
 */
package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.remoteApiDescriptor
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

@Rpc
interface ActiveSolutionApi : RemoteApi<Unit> {
  suspend fun setActiveSolution(id: ProjectRootId, file: FileAddress, forceActivation: Boolean)

  /**
   * Building the key fails with a message when no RPC descriptor exists for this interface.
   */
  companion object : ApiKey<ActiveSolutionApi> by ApiKey.build(
    requireNotNull(remoteApiDescriptor<ActiveSolutionApi>()) {
      "Couldn't get remoteApiDescriptor for ${ActiveSolutionApi::class}, enable RPC plugin"
    },
    Unit.serializer(),
  )
}
