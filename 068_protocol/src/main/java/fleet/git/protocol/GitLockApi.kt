/*
 * Declares one RPC method, lock, which takes a string id and a ReceiveChannel of Unit heartbeats;
 * the companion exposes the API key.
 */
package fleet.git.protocol

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.serialization.builtins.serializer

@Rpc
interface GitLockApi : RemoteApi<Unit> {
  suspend fun lock(id: String, heartbeats: ReceiveChannel<Unit>)


  companion object : ApiKey<GitLockApi> by ApiKey.build(GitLockApiRemoteApiDescriptorImpl, Unit.serializer())
}
