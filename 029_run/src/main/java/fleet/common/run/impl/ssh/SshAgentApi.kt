/*
 * Declares the RPC API that attaches sockets to a forwarding entity by its uid. It also gives a
 * helper that waits for that entity's path to be set.
 */
package fleet.common.run.impl.ssh

import fleet.api.Socket
import fleet.api.topology.ApiKey
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.core.Blob
import fleet.rpc.remoteApiDescriptor
import fleet.util.UID

import kotlinx.coroutines.channels.SendChannel

@Rpc
interface SshAgentApi : RemoteApi<Unit> {
  suspend fun attachSshAgent(connections: SendChannel<Socket<Blob>>, sshAgentForwardingEntityUid: UID)

  companion object : ApiKey<SshAgentApi> by ApiKey(remoteApiDescriptor<SshAgentApi>())
}

suspend fun SshAgentForwardingEntity.path(): String? {
  // Returns null if path is still unset when the 5000L timeout expires.
  return waitForNotNullWithTimeoutOrNull(5000L) {
    path
  }
}
