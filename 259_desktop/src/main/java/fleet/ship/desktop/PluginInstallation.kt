package fleet.ship.desktop

import fleet.frontend.FrontendPluginsMode
import fleet.kernel.Transactor
import kotlinx.coroutines.CoroutineScope

interface PluginInstallation {
  suspend fun <T> workspacePluginInstallation(body: suspend CoroutineScope.() -> T): T
  suspend fun <T> frontendPluginInstallation(frontendPluginsMode: FrontendPluginsMode, body: suspend CoroutineScope.() -> T): T

  /**
   * Separate keeps plugin installation on its own; ShortCircuit shares the given common
   * transactor.
   */
  sealed interface Mode {
    data object Separate : Mode
    data class ShortCircuit(val commonTransactor: Transactor) : Mode
  }
}
