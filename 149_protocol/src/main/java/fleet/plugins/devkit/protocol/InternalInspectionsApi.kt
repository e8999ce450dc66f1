/*
 * Declares an RPC interface with one suspend call that turns the internal-inspections default on
 * or off, keyed by its companion ApiKey.
 */
package fleet.plugins.devkit.protocol

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

@Rpc
interface InternalInspectionsApi : RemoteApi<Unit> {

  suspend fun changeInternalInspectionsDefault(enabled: Boolean)

  /**
   * Building the key throws IllegalStateException with the message below if the descriptor
   * reference is null.
   */
  companion object : ApiKey<InternalInspectionsApi> by ApiKey.build(
    checkNotNull(InternalInspectionsApiRemoteApiDescriptorImpl as RemoteApiDescriptor<InternalInspectionsApi>?) {
      "Couldn't get remoteApiDescriptor for ${InternalInspectionsApi::class}, enable RPC plugin"
    },
    Unit.serializer()
  )
}
