/*
 * Concrete TerminalOutputEntity instance that the schema factory builds from an eid and
 * initialized flag.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity

class TerminalOutputEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: TerminalOutputEntityGeneratedSchema,
) : BaseEntity(eid, TerminalOutputEntity::class, initialized), TerminalOutputEntity {
}
