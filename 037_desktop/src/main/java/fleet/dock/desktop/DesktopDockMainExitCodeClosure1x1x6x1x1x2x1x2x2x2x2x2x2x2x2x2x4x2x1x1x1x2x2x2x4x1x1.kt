/*
 * Handles a window-manager Quit event by asking the dock exit to quit with code 0, then reports
 * the event as handled.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.extensions.Quit

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x4x1x1(
  private val shutdown: DockExit,
) : (Event<Quit>) -> EventHandlerResult {
  override fun invoke(p1: Event<Quit>): EventHandlerResult {
    shutdown.quit(0)
    return EventHandlerResult.Handled
  }
}
