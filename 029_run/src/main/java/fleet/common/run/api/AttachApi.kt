package fleet.common.run.api

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.Rpc
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

@Rpc
interface AttachApi : RemoteApi<Unit> {

  /**
   * Streams terminal output for the entity with this uid, sending stdin commands the other way;
   * lastTimestamp is passed through to the remote side.
   */
  suspend fun attach(
    entityWithOutput: UID,
    stdin: Flow<StdinCommand>,
    lastTimestamp: Long,
  ): Flow<List<TerminalCommand>>

  /** The key under which the attach service is found; its descriptor is the generated one. */
  companion object : ApiKey<AttachApi> by ApiKey.build(
    checkNotNull<RemoteApiDescriptor<AttachApi>>(AttachApiRemoteApiDescriptorImpl) {
      "Couldn't get remoteApiDescriptor for ${AttachApi::class}, enable RPC plugin"
    },
    Unit.serializer()
  )
}
