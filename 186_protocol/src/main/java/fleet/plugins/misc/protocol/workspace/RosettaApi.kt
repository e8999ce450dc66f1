/*
 * Declares a remote RPC interface with one suspending Boolean query. Its companion serves as the
 * ApiKey, built from the generated descriptor and the Unit serializer.
 */
package fleet.plugins.misc.protocol.workspace

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

@Rpc
interface RosettaApi : RemoteApi<Unit> {
    suspend fun isUnderRosetta(): Boolean

    /**
     * checkNotNull throws IllegalStateException with this message when the companion is
     * initialized if the descriptor reference is null.
     */
    companion object : ApiKey<RosettaApi> by ApiKey.build(checkNotNull(RosettaApiRemoteApiDescriptorImpl as RemoteApiDescriptor<RosettaApi>?) { "Couldn't get remoteApiDescriptor for ${RosettaApi::class}, enable RPC plugin" }, Unit.serializer())
}
