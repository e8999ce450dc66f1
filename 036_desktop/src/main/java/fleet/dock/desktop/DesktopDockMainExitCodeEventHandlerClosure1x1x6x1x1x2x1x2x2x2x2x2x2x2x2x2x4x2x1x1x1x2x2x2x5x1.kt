/*
 * Turns an EventHandlerRegistryImpl into a plain event-handling function: each event goes to
 * runHandlers, and its result is returned as is.
 */
package fleet.dock.desktop

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.extensions.EventHandlerRegistryImpl

class DesktopDockMainExitCodeEventHandlerClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1(private val eventHandlerRegistry: EventHandlerRegistryImpl): (Event<*>) -> EventHandlerResult {

  override fun invoke(event: Event<*>): EventHandlerResult {
    return eventHandlerRegistry.runHandlers(event)
  }

}
