/*
 * Defines an entity type for a terminal text overlay that adds no attributes beyond those of
 * TerminalTextOverlayEntity.
 */
package fleet.ai.frontend.terminal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.frontend.run.impl.terminal.view.TerminalTextOverlayEntity

internal data class AIHintOverlayEntity(override val eid: EID) : TerminalTextOverlayEntity {
  companion object : EntityType<AIHintOverlayEntity>(AIHintOverlayEntity::class, ::AIHintOverlayEntity, TerminalTextOverlayEntity)
}
