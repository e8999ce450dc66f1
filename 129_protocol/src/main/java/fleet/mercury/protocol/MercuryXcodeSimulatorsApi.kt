/*
 * Suspend RPC calls that download a simulator runtime for a project root or create a simulator
 * from two ids, each returning a status.
 */
package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import kotlinx.serialization.builtins.serializer

@Rpc
interface MercuryXcodeSimulatorsApi : RemoteApi<Unit> {
  suspend fun downloadSimulatorRuntime(root: ProjectRootId, platform: DownloadApplePlatform): DownloadPlatformApiStatus

  suspend fun createSimulator(deviceTypeId: String, runtimeId: String): CreateSimulatorApiStatus

  /**
   * The companion is the ApiKey, with Unit serializer matching RemoteApi<Unit>.
   */
  companion object : ApiKey<MercuryXcodeSimulatorsApi> by ApiKey.build(remoteApiDescriptor<MercuryXcodeSimulatorsApi>(), Unit.serializer())
}
