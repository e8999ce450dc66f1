/*
 * Works the same way for fsdaemon.log.conf.toml in the config directory: inside a coroutine on the
 * perform scope it resolves the file and passes it to createFileIfEmptyAndOpen with the scope's
 * window. An IOException from that call is logged.
 */
package fleet.frontend.ui.help

import fleet.dock.connectors.getAppConfigPath
import fleet.frontend.fsd.localFileAddress
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import java.io.IOException
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class LogsActionsLogsActionsClosure9x1(
  private val window: Requirement<WindowEntity>,
  private val pluginScope: PluginScope,
) : (PerformScope) -> Unit {
  override fun invoke(cb: PerformScope) {
    cb.coroutineScope.launch {
      val configDir = requireNotNull(getAppConfigPath(coroutineContext)) { "config directory is unset" }
      val logConfig = configDir.resolve("fsdaemon.log.conf.toml").toAbsolutePath()
      val fileAddress = localFileAddress(logConfig)

      try {
        // runBlocking makes the suspending template read finish on whichever thread calls this
        // lambda, and blocks that thread until it returns.
        createFileIfEmptyAndOpen(cb.getValue(window), fileAddress, { runBlocking { pluginScope.readFsdLoggingConfigTemplate() } })
      }
      catch (e: IOException) {
        logger.error(e) { "Failed to create a log file in $logConfig" }
      }
    }
  }
}
