package fleet.workspace.run.impl.ssh

import fleet.common.run.impl.ssh.SshAgentForwardingEntity
import fleet.kernel.plugins.PluginScope
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

// Creates the remote unix socket for the given forwarding entity inside a durable block.
internal class RemoteUnixSocketEntityCreateRemoteUnixSocketWorkerClosure1x1(
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope, SshAgentForwardingEntity) -> Unit {
  /**
   * The scope argument is unused; only the entity and the captured plugin scope reach the socket
   * creation.
   */
  override suspend fun invoke(scope: CoroutineScope, sshAgentForwardingEntity: SshAgentForwardingEntity) {
    // Socket creation runs inside durable, so its remote calls go through the durable RPC client
    // wrapper.
    durable {
      createRemoteUnixSocket(sshAgentForwardingEntity, pluginScope)
    }
  }
}
