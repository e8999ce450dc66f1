/*
 * Declares a testing RPC interface of three suspend calls with no result; one takes a host id. Its
 * companion ApiKey is built from TestingApiRemoteApiDescriptorImpl and the Unit serializer.
 */
package fleet.plugins.devkit.protocol

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

@Rpc
interface TestingApi : RemoteApi<Unit> {

  suspend fun throwIntellijOOMAuto()

  suspend fun throwIntellijOOMManual(hostId: String)

  /**
   * throws a new exception
   */
  suspend fun throwException()

  /**
   * Throws IllegalStateException if the descriptor reference is null.
   */
  companion object : ApiKey<TestingApi> by ApiKey.build(
    checkNotNull(TestingApiRemoteApiDescriptorImpl as RemoteApiDescriptor<TestingApi>?) {
      "Couldn't get remoteApiDescriptor for ${TestingApi::class}, enable RPC plugin"
    },
    Unit.serializer()
  )
}
