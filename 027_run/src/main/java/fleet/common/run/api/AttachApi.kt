/*
 * Declares the RPC contract for attaching to an entity's terminal output: the caller streams stdin
 * commands and receives batches of terminal commands.
 */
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
   * The key is built from the generated descriptor and fails at class initialization with this
   * message if that descriptor is null.
   */
  companion object : ApiKey<AttachApi> by ApiKey.build(
    checkNotNull<RemoteApiDescriptor<AttachApi>>(AttachApiRemoteApiDescriptorImpl) {
      "Couldn't get remoteApiDescriptor for ${AttachApi::class}, enable RPC plugin"
    },
    Unit.serializer()
  )

  suspend fun attach(entityWithOutput: UID, stdin: Flow<StdinCommand>, lastTimestamp: Long): Flow<List<TerminalCommand>>
}
