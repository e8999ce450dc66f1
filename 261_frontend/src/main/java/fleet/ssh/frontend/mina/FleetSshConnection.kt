/*
 * Wraps a state flow holding the latest SSH client session, which may be null, and offers
 * operations on it: running a non-interactive command, reading agent-forwarding settings from the
 * session's host config, checking whether the session is usable, and uploading files over SCP.
 * Command execution and upload hand their work to separate suspend function objects run under
 * coroutineScope. As a result, the caller resumes only after every child coroutine started there
 * has finished, and a failure in one propagates to the caller. The SCP client creator is shared by
 * all instances through the companion object.
 */
package fleet.ssh.frontend.mina

import fleet.api.ProtocolPath
import fleet.common.SimpleProgressProvider

import java.nio.file.Path

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.StateFlow

import org.apache.sshd.client.session.ClientSession
import org.apache.sshd.common.PropertyResolverUtils
import org.apache.sshd.scp.client.ScpClientCreator

internal class FleetSshConnection(internal val latestSession: StateFlow<ClientSession?>) {
  /**
   * Uses the session passed in, not latestSession, and returns whatever the block returns once the
   * whole scope has completed.
   */
  suspend fun <T> execNonInteractiveCommand(
    session: ClientSession,
    command: String,
    withLogging: Boolean = false,
    block: suspend CoroutineScope.(SshExecCommand) -> T
  ): T = coroutineScope(FleetSshConnectionExecNonInteractiveCommandClosure2(withLogging, command, session, block))

  /**
   * Returns null when there is no session or no ForwardAgent property. For example, "yes" gives
   * forward=true with socket set to the identity agent when that is non-null, while "no" gives
   * only forward=false.
   */
  fun getForwardSshAgentParameter(): Map<String, String>? {
    val session = latestSession.value ?: return null
    val hostConfigEntry = session.hostConfigEntry
    val forwardAgentProperty = hostConfigEntry.getProperty("ForwardAgent") ?: return null
    // Any value outside the false set enables forwarding, so a socket path such as "/tmp/a.sock"
    // counts as true and is later used as the socket.
    val forwardSsh = forwardAgentProperty.lowercase() !in PropertyResolverUtils.FALSE_VALUES
    var socketSsh: String? = null
    if (forwardSsh) {
      socketSsh = when {
        forwardAgentProperty.lowercase() in PropertyResolverUtils.TRUE_VALUES -> {
          session.hostConfigEntry.identityAgent
        }

        // Compared case-sensitively, unlike the other branches, and it yields forwarding without a
        // socket entry.
        forwardAgentProperty == "SSH_AUTH_SOCK" -> {
          null
        }

        else -> {
          forwardAgentProperty
        }
      }
    }
    return buildMap {
      put("forward", forwardSsh.toString())
      socketSsh?.let { put("socket", it) }
    }
  }

  /**
   * Whether the latest session is there and open (not closing), so that commands can still be sent to the host.
   */
  fun isConnected(): Boolean {
    val session = latestSession.value
    return session != null && session.isOpen && !session.isClosing
  }

  /**
   * Each mapping entry pairs a local path with a remote protocol path. The flags and the
   * connection itself are handed unchanged to the upload function object.
   */
  suspend fun uploadFiles(mapping: Map<Path, ProtocolPath>,
                          progressProvider: SimpleProgressProvider? = null,
                          recursive: Boolean = true,
                          targetIsDirectory: Boolean = false,
                          preserveAttributes: Boolean = true) {
    coroutineScope(
      FleetSshConnectionUploadFilesClosure2(recursive, targetIsDirectory, preserveAttributes, this@FleetSshConnection, progressProvider, mapping)
    )
  }

  companion object {
    /**
     * Created on first access and then reused, because lazy initializes once.
     */
    internal val scpCreator: ScpClientCreator by lazy { ScpClientCreator.instance() }
  }
}
