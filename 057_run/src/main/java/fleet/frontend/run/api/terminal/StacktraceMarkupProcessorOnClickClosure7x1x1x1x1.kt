/*
 * Navigates to one resolved stack-trace location when invoked with a coroutine scope. It opens the
 * location in the active tab group of the last focused window with focus and activation, then
 * returns the resulting view entity.
 */
package fleet.frontend.run.api.terminal

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.navigate
import fleet.protocol.run.StacktraceResolveLocation

import kotlinx.coroutines.CoroutineScope

internal class StacktraceMarkupProcessorOnClickClosure7x1x1x1x1(
  private val popup: TerminalMarkupOnClickPopup,
  private val loc: StacktraceResolveLocation,
) : suspend (CoroutineScope) -> ViewEntity<*> {
  override suspend fun invoke(scope: CoroutineScope): ViewEntity<*> {
    // The popup is hidden before navigation so it does not stay over the opened location.
    popup.hide()
    val window = lastFocusedWindow()
    val location = loc.location
    val active = window.mainPanel.active
    val opts = ShowOpts(focus = true, activate = true, tabGroup = active, window = window)
    return location.navigate(opts)
  }
}
