/*
 * Declares the RPC contract for listing MsBuildDescriptor and DotnetCli values, reading the active
 * one of each, and subscribing to changes. subscribeChanges yields a Flow of Unit, so each
 * emission signals a change but carries no data.
 */
package fleet.plugins.dotnet.workspace.services

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.Rpc
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.serializer

@Rpc
interface DotnetRuntimeApi: RemoteApi<Unit> {
  suspend fun discoverMsBuilds(): List<MsBuildDescriptor>
  suspend fun discoverDotnetCli(): List<DotnetCli>
  suspend fun getActiveDotnetCli(): DotnetCli?
  suspend fun getActiveMsBuild(): MsBuildDescriptor?
  suspend fun subscribeChanges(): Flow<Unit>
  /**
   * Same ApiKey pattern as DotnetDebugApi, here resolving DotnetRuntimeApiRemoteApiDescriptorImpl.
   */
  companion object : ApiKey<DotnetRuntimeApi> by ApiKey.build(
    checkNotNull(DotnetRuntimeApiRemoteApiDescriptorImpl as RemoteApiDescriptor<DotnetRuntimeApi>?) {
      "Couldn't get remoteApiDescriptor for ${DotnetRuntimeApi::class}, enable RPC plugin"
    }, serializer<Unit>())
}
