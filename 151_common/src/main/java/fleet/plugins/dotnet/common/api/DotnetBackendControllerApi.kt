/*
 * Declares an RPC interface that streams backend exception messages as strings and triggers cache
 * invalidation.
 */
package fleet.plugins.dotnet.common.api

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

@Rpc
interface DotnetBackendControllerApi : RemoteApi<Unit> {
  suspend fun subscribeToDotnetBackendException(): Flow<String>

  suspend fun invalidateCaches()

  /**
   * The companion is the key used to look up this API, built from its remote descriptor and a Unit
   * serializer.
   */
  companion object : ApiKey<DotnetBackendControllerApi> by ApiKey.build(remoteApiDescriptor<DotnetBackendControllerApi>(), Unit.serializer())
}
