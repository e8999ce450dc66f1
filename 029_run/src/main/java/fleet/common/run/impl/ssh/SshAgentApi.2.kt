package fleet.common.run.impl.ssh

import fleet.api.Socket
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.core.Blob
import fleet.util.UID
import kotlinx.coroutines.channels.SendChannel

@Rpc
interface SshAgentApi : RemoteApi<Unit> {
  /**
   * Sockets are pushed through connections, and the UID names the SshAgentForwardingEntity they
   * are attached to.
   */
  suspend fun attachSshAgent(connections: SendChannel<Socket<Blob>>,
                             sshAgentForwardingEntityUid: UID)
}
