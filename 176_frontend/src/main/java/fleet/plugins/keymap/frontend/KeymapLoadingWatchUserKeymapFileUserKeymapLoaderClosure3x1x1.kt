package fleet.plugins.keymap.frontend

import fleet.api.ProtocolPath
import fleet.api.readFile
import fleet.api.unwrap
import fleet.common.topology.Host
import java.nio.charset.StandardCharsets

// Reads the user keymap file from the local host as UTF-8 text
internal class KeymapLoadingWatchUserKeymapFileUserKeymapLoaderClosure3x1x1(
  private val localHost: Host,
  private val userKeymapFilePath: ProtocolPath,
) : suspend () -> String {
  /**
   * unwrap throws when the read fails, so a missing or unreadable file raises instead of yielding
   * empty text.
   */
  override suspend fun invoke(): String =
    localHost.fs.fs.readFile(userKeymapFilePath).unwrap().toString(StandardCharsets.UTF_8)
}
