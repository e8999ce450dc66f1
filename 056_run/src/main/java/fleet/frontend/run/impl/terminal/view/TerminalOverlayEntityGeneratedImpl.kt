/*
 * Entity implementation typed as TerminalOverlayEntity that passes eid and initialized to
 * BaseEntity and keeps its schema.
 */
package fleet.frontend.run.impl.terminal.view

import com.jetbrains.rhizomedb.impl.BaseEntity

class TerminalOverlayEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: TerminalOverlayEntityGeneratedSchema) :
  BaseEntity(eid, TerminalOverlayEntity::class, initialized), TerminalOverlayEntity
