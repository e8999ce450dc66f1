package fleet.frontend.ui.help

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.runBlocking

internal class LogsActionsLogsActionsClosure8x1x1x1(private val pluginScope: PluginScope) : () -> String {
  override fun invoke(): String {
    return runBlocking { pluginScope.readFrontendLoggingConfigTemplate() }
  }
}
