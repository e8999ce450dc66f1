/*
 * Handles every window-manager Quit event by asking the dock to exit with code 0, then always
 * returns Handled to the event system.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.extensions.Quit

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x4x1(
  private val shutdown: DockExit,
) : (Event<Quit>) -> EventHandlerResult {
  override fun invoke(it: Event<Quit>): EventHandlerResult {
    shutdown.quit(0)
    return EventHandlerResult.Handled
  }
}
