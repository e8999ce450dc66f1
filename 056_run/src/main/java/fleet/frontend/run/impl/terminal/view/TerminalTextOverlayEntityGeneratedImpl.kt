/*
 * Entity implementation typed as TerminalTextOverlayEntity that passes eid and initialized to
 * BaseEntity and keeps its schema.
 */
package fleet.frontend.run.impl.terminal.view

import com.jetbrains.rhizomedb.impl.BaseEntity

class TerminalTextOverlayEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: TerminalTextOverlayEntityGeneratedSchema) :
  BaseEntity(eid, TerminalTextOverlayEntity::class, initialized), TerminalTextOverlayEntity
