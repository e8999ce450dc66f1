/*
 * Finds the remote host's cache directory by echoing an OS-specific path over the SSH session,
 * then appends JetBrains/Fleet to it. On Linux and Windows it first echoes an environment
 * variable, and if that fails or comes back blank, it echoes a fallback path instead. macOS uses
 * ~/Library/Caches directly, and any other OS raises an error.
 */
package fleet.ssh.frontend

import fleet.api.Os
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.common.SimpleProgressProvider
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope
import org.apache.sshd.client.session.ClientSession

internal class SshSupervisorGetRemoteCacheDirClosure2x1(
  private val platform: Platform,
  private val connection: FleetSshConnection,
  private val session: ClientSession,
) : suspend (CoroutineScope, SimpleProgressProvider) -> ProtocolPath {
  override suspend fun invoke(scope: CoroutineScope, progress: SimpleProgressProvider): ProtocolPath {
    return when (platform.os) {
      Os.Linux -> {
        // Failures here are logged and turned into null so the fallback below still runs; the
        // fallback call itself is not wrapped, so its errors propagate.
        val xdgCacheHome =
          catching {
            connection.executeEchoCommand(session, echoCommand("\$XDG_CACHE_HOME")).trimTrailingSlash()
          }.onFailure {
            logger.warn(it, "Error while fetching linux host cache directory")
          }.getOrNull()

        // Fall back to ~/.cache when XDG_CACHE_HOME is unset or could not be read
        val cacheDirPath = xdgCacheHome?.takeIf { it.isNotBlank() } ?: connection.executeEchoCommand(session, fleet.ssh.frontend.echoCommand("~/.cache")).trimTrailingSlash()

        // For example, an echoed /home/u/.cache/ is trimmed to /home/u/.cache and becomes
        // /home/u/.cache/JetBrains/Fleet.
        ProtocolPath.of(cacheDirPath, platform.os).resolveChild("JetBrains").resolveChild("Fleet")
      }
      Os.Windows -> {
        // Same pattern as Linux, but using cmd-style %VAR% expansion through windowsEchoCommand.
        val localAppData =
          catching {
            connection.executeEchoCommand(session, windowsEchoCommand("%LOCALAPPDATA%")).trimTrailingSlash()
          }.onFailure {
            logger.warn(it, "Error while fetching windows host cache directory")
          }.getOrNull()

        // Fall back to the default AppData\Local location under the user profile
        val cacheDirPath: String =
          localAppData?.takeIf { it.isNotBlank() } ?: connection.executeEchoCommand(session, fleet.ssh.frontend.windowsEchoCommand("%USERPROFILE%\\AppData\\Local")).trimTrailingSlash()
        ProtocolPath.of(cacheDirPath, platform.os).resolveChild("JetBrains").resolveChild("Fleet")
      }
      Os.Macos -> {
        val cacheDirPath = connection.executeEchoCommand(session, fleet.ssh.frontend.echoCommand("~/Library/Caches")).trimTrailingSlash()

        ProtocolPath.of(cacheDirPath, platform.os).resolveChild("JetBrains").resolveChild("Fleet")
      }
      else -> error("Unsupported platform: $platform")
    }
  }
}
