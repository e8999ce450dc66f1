/*
 * Defines an entity type extending TerminalTextOverlayEntity with no extra attributes; its
 * distinct type alone separates these overlays from other kinds.
 */
package fleet.ai.frontend.terminal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.frontend.run.impl.terminal.view.TerminalTextOverlayEntity

internal data class ProgressOverlayEntity(override val eid: EID) : TerminalTextOverlayEntity {
  companion object : EntityType<ProgressOverlayEntity>(ProgressOverlayEntity::class, ::ProgressOverlayEntity, TerminalTextOverlayEntity)
}
