/*
 * Defines a terminal text overlay entity that can also hold a drag-and-drop handler, kept in an
 * optional transient attribute.
 */
package fleet.ai.frontend.terminal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.frontend.run.impl.terminal.view.TerminalTextOverlayEntity
import fleet.util.openmap.BoundedOpenMap

import elnovia.ui.components.DnDRoot
import elnovia.ui.events.HandlerScope

internal data class AIInputOverlayEntity(override val eid: EID) : TerminalTextOverlayEntity {
  val dndHandler by DndHandlerAttr

  companion object : EntityType<AIInputOverlayEntity>(AIInputOverlayEntity::class, ::AIInputOverlayEntity, TerminalTextOverlayEntity) {
    /**
     * Optional, so dndHandler is null on any entity where no handler was set.
     */
    val DndHandlerAttr = optionalTransient<(HandlerScope, BoundedOpenMap<DnDRoot, Any?>) -> Unit>("dndHandler")
  }
}
