/*
 * Declares the terminal text overlay entity used for AI input, which can carry an optional
 * drag-and-drop handler stored as a transient entity attribute.
 */
package fleet.ai.frontend.terminal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.frontend.run.impl.terminal.view.TerminalTextOverlayEntity
import fleet.util.openmap.BoundedOpenMap

import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.events.HandlerScope

internal data class AIInputOverlayEntity(override val eid: EID) : TerminalTextOverlayEntity {
  companion object : EntityType<AIInputOverlayEntity>(
    AIInputOverlayEntity::class,
    AIInputOverlayEntityCompanionClosure,
    TerminalTextOverlayEntity
  ) {

    /**
     * Optional attribute: an entity with no handler set yields null through dndHandler, so callers
     * must check before invoking it.
     */
    val DndHandlerAttr = optionalTransient<(HandlerScope, BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit>("dndHandler")
  }
  val dndHandler: ((HandlerScope, BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit)? by DndHandlerAttr
}
