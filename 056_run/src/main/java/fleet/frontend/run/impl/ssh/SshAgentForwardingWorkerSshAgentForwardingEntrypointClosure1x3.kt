/*
 * Serves one forwarding entity. If its host has a valid local SSH auth sock, connections for the
 * entity are passed to the agent API and redirected to that sock. Otherwise the entity is deleted
 * from shared state.
 */
package fleet.frontend.run.impl.ssh

import fleet.api.Socket
import fleet.common.run.impl.ssh.SshAgentApi
import fleet.common.run.impl.ssh.SshAgentForwardingEntity
import fleet.common.topology.Host
import fleet.common.topology.all
import fleet.frontend.run.api.ssh.getValidLocalSshAuthSock
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.shared
import fleet.rpc.client.durable
import fleet.rpc.core.Blob
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

internal class SshAgentForwardingWorkerSshAgentForwardingEntrypointClosure1x3 : suspend (CoroutineScope, Pair<SshAgentForwardingEntity, Host>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, sshAndHost: Pair<SshAgentForwardingEntity, Host>) {
    val (ssh, localHost) = sshAndHost
    val sshAuthSock = getValidLocalSshAuthSock(ssh.hostId)
    if (sshAuthSock != null) {
      durable {
        // The same agentIn channel goes to the agent API and to the redirect, which links the two.
        val agentIn = Channel<Socket<Blob>>()
        // If no SshAgentApi is found, attaching is skipped, but connections are still redirected.
        val sshAgentApi = all(SshAgentApi).singleOrNullOrThrow()?.api
        if (sshAgentApi != null) {
          sshAgentApi.attachSshAgent(agentIn, deprecatedUid(ssh))
        }
        redirectConnectionsOnUnix(localHost, agentIn, sshAuthSock)
      }
    }
    else {
      // Without a valid auth sock the entity cannot be served, so a shared change removes it.
      change {
        shared {
          delete(ssh)
        }
      }
    }
  }
}
