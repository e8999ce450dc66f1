/*
 * Defines an entity type extending TerminalTextOverlayEntity with no attributes of its own, so
 * only its type tells these overlays apart from others.
 */
package fleet.ai.frontend.terminal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.frontend.run.impl.terminal.view.TerminalTextOverlayEntity

internal data class FixCommandHintOverlayEntity(override val eid: EID) : TerminalTextOverlayEntity {

  companion object : EntityType<FixCommandHintOverlayEntity>(FixCommandHintOverlayEntity::class, ::FixCommandHintOverlayEntity, TerminalTextOverlayEntity)
}
