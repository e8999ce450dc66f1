/*
 * Turns a terminal text overlay into an (overlay, drag-and-drop handler) pair.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.frontend.run.impl.terminal.dndHandler
import fleet.util.openmap.BoundedOpenMap

import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.events.HandlerScope

/**
 * Yields null when the overlay's dndHandler is null, so overlays without a handler produce no
 * pair.
 */
val DndHandlerPairing: (TerminalTextOverlayEntity) -> Pair<TerminalTextOverlayEntity, ((HandlerScope, TerminalTextOverlayEntity, BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit)>? = { overlay ->
  overlay.dndHandler?.let { handler -> overlay to handler }
}
