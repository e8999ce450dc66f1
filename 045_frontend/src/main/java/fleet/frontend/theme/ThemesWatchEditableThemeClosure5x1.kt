/*
 * Handles file-system events for one editable theme. Only Changed events are acted on, and every
 * other event is ignored.
 */
package fleet.frontend.theme

import fleet.api.FsEvent
import fleet.api.ProtocolPath
import fleet.themes.FleetTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class ThemesWatchEditableThemeClosure5x1(private val durable: CoroutineScope, private val fleetTheme: FleetTheme, private val protocolPath: ProtocolPath) : FlowCollector<FsEvent> {
  override suspend fun emit(value: FsEvent) {
    when (value) {
      is FsEvent.Changed -> {
        logger.debug { "Custom Theme ${fleetTheme.id} " + " has been modified: ${protocolPath.joinToString()}" }
        val themeState = durable.coroutineContext.themeState
        // setTheme is called only when the changed theme is the selected one, and it receives the
        // same id so the selection is re-applied. Changes to other themes are only logged.
        if (themeState.theme.value.first == fleetTheme.id) {
          themeState.setTheme(themeState.theme.value.first)
        }
      }
      else -> Unit
    }
  }
}
