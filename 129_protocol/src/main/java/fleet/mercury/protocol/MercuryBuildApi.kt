/*
 * Declares a remote build API with one suspending query. Its companion acts as the ApiKey, built
 * from MercuryBuildApiRemoteApiDescriptorImpl with a Unit meta serializer.
 */
package fleet.mercury.protocol

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

@Rpc
interface MercuryBuildApi : RemoteApi<Unit> {
  suspend fun findGradleTasksToExecute(projectRootId: ProjectRootId, module: FileAddress): GradleTasksByWorkingDirectory

  /**
   * The safe cast gives null on a type mismatch, and requireNotNull then throws
   * IllegalArgumentException with this message when the companion is initialized.
   */
  companion object : ApiKey<MercuryBuildApi> by ApiKey.build(
    descriptor = requireNotNull(MercuryBuildApiRemoteApiDescriptorImpl?.let { it as? RemoteApiDescriptor<MercuryBuildApi> }) {
      "Couldn't get remoteApiDescriptor for ${MercuryBuildApi::class}, enable RPC plugin"
    },
    metaSerializer = Unit.serializer()
  )
}
