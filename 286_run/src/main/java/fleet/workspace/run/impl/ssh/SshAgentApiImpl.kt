package fleet.workspace.run.impl.ssh

import com.jetbrains.rhizomedb.entity
import fleet.api.Socket
import fleet.common.run.impl.ssh.SshAgentApi
import fleet.common.run.impl.ssh.SshAgentForwardingEntity
import fleet.kernel.byUidOrNull
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitForNotNull
import fleet.rpc.core.Blob
import fleet.util.UID
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import kotlinx.coroutines.channels.SendChannel

/**
 * Created on first use, not when the file loads.
 */
private val logger: KLogger by lazy { KLoggers.logger(SshAgentApiImpl::class) }

/**
 * Hands every connection made to the remote agent socket of one forwarding entity to the caller,
 * which serves it with its own agent; ends when the socket or the caller's channel closes.
 */
class SshAgentApiImpl(private val pluginScope: PluginScope) : SshAgentApi {
  override suspend fun attachSshAgent(connections: SendChannel<Socket<Blob>>, sshAgentForwardingEntityUid: UID) {
    try {
      val remoteSocket = waitForNotNull {
        (byUidOrNull(sshAgentForwardingEntityUid) as? SshAgentForwardingEntity)?.let { forwarding ->
          entity(RemoteUnixSocketEntity.parentAttr, forwarding)
        }
      }
      logger.debug { "Forwarding ssh agent connections from ${remoteSocket.remotePath}" }
      for (socket in remoteSocket.socket) {
        connections.send(socket)
      }
    }
    finally {
      connections.close()
    }
  }
}
