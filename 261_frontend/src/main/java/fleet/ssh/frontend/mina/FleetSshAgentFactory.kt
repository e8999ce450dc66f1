/*
 * Supplies MINA with SSH agent clients that talk to local agent sockets over the host's Unix
 * socket RPC. create picks the sockets to try: an explicit identity agent, SSH_AUTH_SOCK, or a
 * Windows pipe default. When identitiesOnly is not set, createClient lets actualCreateClient try
 * each socket in order and returns the first client that connects. No agent server or channel
 * forwarding is provided.
 */
package fleet.ssh.frontend.mina

import fleet.api.Socket
import fleet.api.UnixSocketApi
import fleet.api.getEnvironment
import fleet.api.isWindows
import fleet.frontend.localHost
import fleet.kernel.waitForNotNull
import fleet.rpc.core.Blob
import fleet.rpc.core.RpcException
import fleet.rpc.core.message
import fleet.ssh.frontend.HostConnectionScope
import fleet.ssh.frontend.createSshNotification
import fleet.util.async.catching
import kotlinx.coroutines.channels.Channel
import org.apache.sshd.agent.SshAgent
import org.apache.sshd.agent.SshAgentFactory
import org.apache.sshd.common.FactoryManager
import org.apache.sshd.common.channel.ChannelFactory
import org.apache.sshd.common.session.ConnectionService
import org.apache.sshd.common.session.Session

class FleetSshAgentFactory private constructor(
  private val socketStrings: List<String>,
  private val silentFailure: Boolean,
  private val identitiesOnly: Boolean,
) : SshAgentFactory {
  override fun createClient(session: Session, manager: FactoryManager): SshAgent? =
    if (!identitiesOnly) actualCreateClient(session) else null

  /**
   * Returns null if the list is empty or every attempt fails in a way that is not rethrown.
   */
  fun actualCreateClient(session: Session): SshAgent? =
    session.getHostConnectionScope().blockingAsync {
      for (socketString: String in socketStrings) {
        // Waits for the local host to become available, looking it up again for each socket.
        val unixSocketService: UnixSocketApi = waitForNotNull { localHost() }.unixSocket
        val result: Result<SshAgent> = catching {
          createSocketWithClient(unixSocketService, socketString, session.getHostConnectionScope())
        }
        val cause = result.exceptionOrNull()
        if (cause != null) {
          // Only the Windows pipe default is silent, so a missing default agent is logged quietly
          // and the search continues.
          if (silentFailure) {
            logger.info(cause) { "Failed to connect to SSH agent socket $socketString" }
          }
          else {
            // RPC failures are warned about and shown to the user, then the next socket is tried.
            if (cause is RpcException) {
              logger.warn(cause) { "Failed to connect to `$socketString`" }
              createSshNotification(
                "Configured SSH agent ignored",
                "Connecting to `$socketString` failed: ${
                  // trim the fixed-width prefix and the last character of the RPC failure message
                  cause.failure.message.drop(8).dropLast(1)
                }",
                true
              )
            }
            else {
              // Any other failure aborts the whole search.
              throw cause
            }
          }
        }
        else {
          return@blockingAsync result.getOrNull()
        }
      }
      null
    }

  internal suspend fun createSocketWithClient(
    unixSocket: UnixSocketApi,
    socketString: String,
    connectionScope: HostConnectionScope,
  ): SshAgent {
    // The socket and the client share both channels, taking them in opposite order.
    val inputChannel = Channel<Blob>()
    val outputChannel = Channel<Blob>()
    val sshSocket = Socket(outputChannel, inputChannel)
    unixSocket.connectToUnixSocket(socketString, sshSocket)
    return FleetSshAgentClient(inputChannel, outputChannel, connectionScope = connectionScope)
  }

  override fun getChannelForwardingFactories(manager: FactoryManager): List<ChannelFactory> = emptyList()

  override fun createServer(service: ConnectionService): Nothing? = null

  companion object {
    /**
     * A configured identity agent wins, then SSH_AUTH_SOCK. Failing both, the Windows pipe is
     * used; on other systems the list is empty and no agent client is created.
     */
    suspend fun create(configuredIdentityAgent: String?, identitiesOnly: Boolean): FleetSshAgentFactory {
      val (actualSocketStrings, silentFailure) = when {
        configuredIdentityAgent != null -> listOf(configuredIdentityAgent) to false
        else -> {
          // Fails if the local host is not yet known, whereas actualCreateClient waits for it.
          val host = localHost()!!
          when (val envConfig = host.exec.getEnvironment()["SSH_AUTH_SOCK"]) {
            null -> {
              if (isWindows(host.os))
                listOf("\\\\.\\pipe\\openssh-ssh-agent") to true
              else emptyList<String>() to false
             }
            else -> listOf(envConfig) to false
          }
        }
      }
      return FleetSshAgentFactory(
        socketStrings = actualSocketStrings,
        silentFailure = silentFailure,
        identitiesOnly = identitiesOnly
      )
    }
  }
}
