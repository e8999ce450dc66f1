/*
 * Inside a coroutine on the perform scope, finds the logging config file and passes it to
 * createFileIfEmptyAndOpen, along with the window taken from the scope. The file is log.conf.toml
 * in the config directory unless the fleet.log.config.path property names another path. An
 * IOException from that call is logged, not rethrown.
 */
package fleet.frontend.ui.help

import fleet.dock.connectors.getAppConfigPath
import fleet.frontend.fsd.localFileAddress
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import java.io.IOException
import java.nio.file.Paths
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class LogsActionsLogsActionsClosure8x1(
  private val window: Requirement<WindowEntity>,
  private val pluginScope: PluginScope,
) : (PerformScope) -> Unit {
  override fun invoke(cb: PerformScope) {
    cb.coroutineScope.launch {
      // Throws IllegalArgumentException inside the launched coroutine when no config directory is
      // known, so nothing is opened.
      val configDir = requireNotNull(getAppConfigPath(coroutineContext)) { "config directory is unset" }
      val defaultConfigPath = configDir.resolve("log.conf.toml")
      // The system property, when set, overrides the default location in the config directory
      val logFilePath = System.getProperty("fleet.log.config.path")?.let { Paths.get(it).toAbsolutePath() } ?: defaultConfigPath

      val fileAddress = localFileAddress(logFilePath)

      try {
        createFileIfEmptyAndOpen(cb.getValue(window), fileAddress, LogsActionsLogsActionsClosure8x1x1x1(pluginScope))
      }
      catch (e: IOException) {
        logger.error(e) { "Failed to create a log file in $logFilePath" }
      }
    }
  }
}
