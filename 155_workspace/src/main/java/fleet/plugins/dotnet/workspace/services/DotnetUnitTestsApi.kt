/*
 * Declares the remote API for launching unit tests. A caller passes one launch request and a
 * channel, and event batches are sent back through that channel. The companion object is the API's
 * key.
 */
package fleet.plugins.dotnet.workspace.services

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.serializer

@Rpc
interface DotnetUnitTestsApi : RemoteApi<Unit> {
  suspend fun launch(request: UnitTestLaunchRequest,
                     output: SendChannel<UnitTestEventsBatch>)

  /**
   * Evaluated when the companion is first used; if no descriptor is found, it throws instead of
   * yielding a key.
   */
  companion object : ApiKey<DotnetUnitTestsApi> by ApiKey.build(
    remoteApiDescriptor() ?: error("Couldn't get remoteApiDescriptor for ${DotnetUnitTestsApi::class}, enable RPC plugin"),
    serializer<Unit>())
}
