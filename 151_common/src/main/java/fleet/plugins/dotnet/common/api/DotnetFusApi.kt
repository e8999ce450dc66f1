package fleet.plugins.dotnet.common.api

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

/**
 * Served by the backend: coarse figures about the opened solution for usage statistics.
 */
@Rpc
interface DotnetFusApi : RemoteApi<Unit> {
  /**
   * The number of projects, rounded into a range.
   */
  suspend fun getEstimatedProjectCount(): String

  suspend fun getProjectModelStatistic(): ProjectModelStatistic

  companion object : ApiKey<DotnetFusApi> by ApiKey.build(DotnetFusApiRemoteApiDescriptorImpl, Unit.serializer())
}
