/*
 * Resolves the host config entry that Apache SSHD uses to connect. An optional config parser is
 * tried first, and a plain entry built from the call's own arguments is the fallback. The
 * suspending create factory builds the parser only when the coroutine context supplies a user home
 * path. resolveEffectiveHost is synchronous and runs the suspending parser lookup through
 * connectionScope.blockingAsync.
 */
package fleet.ssh.frontend.mina

import fleet.dock.api.DockPaths
import fleet.dock.connectors.DockPathKeys
import fleet.ssh.frontend.HostConnectionScope
import java.net.SocketAddress
import kotlin.coroutines.coroutineContext
import org.apache.sshd.client.config.hosts.HostConfigEntryResolver
import org.apache.sshd.common.AttributeRepository
import org.apache.sshd.common.SshConstants
import org.apache.sshd.common.util.OsUtils

class FleetHostEntryResolver private constructor(
  private val parser: FleetSshConfigParser?,
  private val connectionScope: HostConnectionScope
)  : HostConfigEntryResolver {

  override fun resolveEffectiveHost(host: String, port: Int, localAddress: SocketAddress?, username: String?, proxyJump: String?, context: AttributeRepository?): FleetHostConfigEntry {
    val parsed = connectionScope.blockingAsync {
      parser?.resolveEffectiveHost(host, port, username)
    }

    // A null result means there is no parser or it produced no entry, so the fallback below
    // applies.
    if (parsed != null) {
      return parsed
    }

    // Example: host "box", port 0, username null gives hostName "box", the current OS user, and
    // SshConstants.DEFAULT_PORT.
    return FleetHostConfigEntry().also {
      it.hostName = host
      it.username = if (username.isNullOrBlank()) OsUtils.getCurrentUser() else username
      it.port = if (port > 0) port else SshConstants.DEFAULT_PORT
    }
  }

  companion object {
    /**
     * When DockPaths or its home path is missing, the parser is null and every lookup uses the
     * fallback entry.
     */
    internal suspend fun create(connectionScope: HostConnectionScope, strict: Boolean = true, useOpenssh: Boolean = true): FleetHostEntryResolver {
      val dockPaths = coroutineContext[DockPaths]
      val homeDir = dockPaths?.getPath(DockPathKeys.userHomePath)

      return FleetHostEntryResolver(
        parser = if (homeDir != null) FleetSshConfigParser(
          strict,
          useOpenssh,
          homeDir,
          connectionScope
        ) else null,
        connectionScope = connectionScope
      )
    }
  }
}
