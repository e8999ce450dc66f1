/*
 * Declares an RPC interface whose single call turns a build request into a run task.
 */
package fleet.plugins.dotnet.common.api

import fleet.api.topology.ApiKey
import fleet.plugins.dotnet.common.features.build.BuildRequest
import fleet.protocol.run.RunTask
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import kotlinx.serialization.builtins.serializer

@Rpc
interface DotnetBuildApi : RemoteApi<Unit> {
  suspend fun createBuildRunTask(request: BuildRequest): RunTask

  /**
   * The companion key pairs this interface's remote descriptor with a Unit serializer.
   */
  companion object : ApiKey<DotnetBuildApi> by ApiKey.build(remoteApiDescriptor<DotnetBuildApi>(), Unit.serializer())
}
