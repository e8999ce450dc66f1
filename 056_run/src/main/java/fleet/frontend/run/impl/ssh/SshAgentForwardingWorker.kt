/*
 * Relays SSH agent requests to the local agent's Unix socket, loading default keys into the agent
 * on macOS. The worker watches SshAgentForwardingEntity entities, filters and maps them, and
 * launches a job for each remaining value. redirectConnectionsOnUnix consumes incoming sockets in
 * order. For each socket path, the first socket records that path in the database and may run
 * ssh-add before the connection is relayed.
 */
package fleet.frontend.run.impl.ssh

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.Os
import fleet.api.Socket
import fleet.api.exec.process
import fleet.api.exists
import fleet.api.isMacos
import fleet.authentication.AuthHelper
import fleet.authentication.withAuthFlow
import fleet.common.run.impl.ssh.SshAgentForwardingEntity
import fleet.common.topology.Host
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.localHost
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.rpc.core.Blob
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Relative paths are resolved against the user's home directory; if any one of these exists, keys
 * are loaded.
 */
private val DEFAULT_SSH_KEY_LOCATIONS = listOf(
  ".ssh/id_rsa",
  ".ssh/id_ecdsa",
  ".ssh/id_ecdsa_sk",
  ".ssh/id_ed25519",
  ".ssh/id_ed25519_sk",
  ".ssh/id_dsa")

fun ContributionScope.sshAgentForwardingEntrypoint() {
  worker("ssh agent forwarding worker") {
    val forwardingFlow = each(SshAgentForwardingEntity)
      .filter(SshAgentForwardingWorkerSshAgentForwardingEntrypointClosure1x1)
      .mapNotNull(SshAgentForwardingWorkerSshAgentForwardingEntrypointClosure1x2)
    forwardingFlow.launchOnEach(SshAgentForwardingWorkerSshAgentForwardingEntrypointClosure1x3())
  }
}

internal suspend fun redirectConnectionsOnUnix(localHost: Host, connections: ReceiveChannel<Socket<Blob>>, sshAuthSock: String) {
  connections.consumeEach { socket ->
    SshAgentForwardingLogger.logger.trace { "Got request to ssh agent" }
    // The entity is created before any keys are added, so later connections on the same socket
    // path skip this block, whatever ssh-add does.
    if (Os.local().isMacos() && entityOnNonUniqueAttribute(SshAgentLocalKeysAddedEntity.sshAuthSockAttr, sshAuthSock) == null) {
      SshAgentForwardingLogger.logger.trace { "Connected to ssh agent or the first time, will add default keys." }
      change {
        SshAgentLocalKeysAddedEntity.new {
          it[SshAgentLocalKeysAddedEntity.sshAuthSockAttr] = sshAuthSock
        }
      }
      // Without a known home directory the keys are added unconditionally
      val home = localHost.fs.userHome?.path
      // any() stops at the first existing key file.
      if (home == null || DEFAULT_SSH_KEY_LOCATIONS.any { keyPath ->
          localHost.fs.fs.exists(home.resolveChild(keyPath))
        }) {
        addSshKeysToAgent(AuthHelper())
      }
    }
    // Runs after the key loading above, so the first request on a path reaches the agent only once
    // ssh-add has returned.
    localHost.unixSocket.connectToUnixSocket(sshAuthSock, socket)
  }
}

/**
 * Passing ssh keys to a remote is a two-step process:
 * 1. Add keys into the ssh agent using `ssh-add -k --apple-load-keychain`
 * 2. Add keys into the ssh agent using `ssh-add -k`
 *
 * The first step is given three seconds and then killed.
 */
private suspend fun addSshKeysToAgent(authHelper: AuthHelper) {
  // Throws if no local host is available.
  val localHost = localHost()!!
  val process = localHost.exec.process("/bin/sh", "-c", "ssh-add -k --apple-load-keychain")
  process.use { loadWithKeychain ->
    withTimeoutOrNull(3.toDuration(DurationUnit.SECONDS), SshAgentForwardingWorkerAddSshKeysToAgentClosure2x1(loadWithKeychain))
    // kill and wait run whether or not the timeout fired, so the first process is stopped and
    // reaped before the second ssh-add starts.
    loadWithKeychain.kill()
    loadWithKeychain.wait()
  }

  // The process's control, stdin and stdout are handed to withAuthFlow along with the last focused
  // window.
  localHost.exec.process("/bin/sh", "-c", "ssh-add -k", builder = SshAgentForwardingWorkerAddSshKeysToAgentClosure3).use { process ->
    withAuthFlow(authHelper, lastFocusedWindow(), process.control, process.stdin, process.stdout,
                 SshAgentForwardingWorkerAddSshKeysToAgentClosure4x1(process))
  }
}
