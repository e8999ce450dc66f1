/*
 * Declares an RPC interface found through its companion ApiKey, which binds the generated
 * descriptor to a Unit protocol model. Callers stream application id lists for a project root and
 * query one supported version string.
 */
package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

@Rpc
interface MercuryAndroidApi : RemoteApi<Unit> {

  companion object : ApiKey<MercuryAndroidApi> by ApiKey.build(
    remoteApiDescriptor = MercuryAndroidApiRemoteApiDescriptorImpl,
    protocolModelSerializer = Unit.serializer()
  )

  suspend fun observeApplicationIds(projectRootId: ProjectRootId): Flow<List<String>>

  suspend fun getSupportedAndroidGradlePluginVersion(): String
}
