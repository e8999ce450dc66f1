/*
 * Declares the RPC contract for watching the selected solution configuration and platform and for
 * changing it. The companion object is the lookup key for this API and is built from its
 * descriptor.
 */
package fleet.plugins.dotnet.workspace.services

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

@Rpc
interface SolutionConfigurationAndPlatformApi : RemoteApi<Unit> {
  suspend fun subscribe(): Flow<SolutionConfigurationAndPlatform>
  /**
   * Takes plain strings rather than the typed values that subscribe emits.
   */
  suspend fun setConfigurationAndPlatform(configuration: String, platform: String)

  companion object : ApiKey<SolutionConfigurationAndPlatformApi> by ApiKey.build(
    SolutionConfigurationAndPlatformApiRemoteApiDescriptorImpl, Unit.serializer()
  )
}
