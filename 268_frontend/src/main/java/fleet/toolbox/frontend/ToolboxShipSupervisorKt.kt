/*
 * Holds the logger shared by this package and the entry point that registers a Toolbox ship
 * supervisor in a contribution scope.
 */
@file:JvmName("ToolboxShipSupervisorKt")

package fleet.toolbox.frontend

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.supervisor.api.shipHostSupervisor
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal val logger: KLogger by lazy {
  KLoggers.logger(loggerNameFromSource { })
}

fun ContributionScope.registerShipSupervisor(pluginScope: PluginScope) {
  // Each registration builds its own Toolbox client for the supervisor.
  shipHostSupervisor(ToolboxShipSupervisor(pluginScope, createToolboxClient()))
}
