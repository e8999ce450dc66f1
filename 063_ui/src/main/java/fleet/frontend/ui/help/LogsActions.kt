package fleet.frontend.ui.help

import fleet.api.FileAddress
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.openInLocalWorkspace
import fleet.kernel.plugins.PluginScope
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal val logger: KLogger = KLoggers.logger {}

internal suspend fun PluginScope.readFrontendLoggingConfigTemplate(): String =
  withContext(Dispatchers.IO) {
    readResource("log.conf.toml").use { it.readBytes().decodeToString() }
  }

internal suspend fun PluginScope.readFsdLoggingConfigTemplate(): String =
  withContext(Dispatchers.IO) {
    readResource("fsdaemon.log.conf.toml").use { it.readBytes().decodeToString() }
  }

/**
 * Writes [content] into the file at [fileAddress] when it is missing or empty, then opens it from [window].
 */
internal suspend fun createFileIfEmptyAndOpen(window: WindowEntity, fileAddress: FileAddress, content: () -> String) {
  val file = fileAddress.path.toNio()
  withContext(Dispatchers.IO) {
    file.parent?.let { Files.createDirectories(it) }
    if (!Files.exists(file) || Files.size(file) == 0L) {
      Files.writeString(file, content())
    }
  }
  openInLocalWorkspace(listOf(fileAddress), window, startReason = LocalWorkspaceParams.ShipStartReason.OpenFiles)
}
