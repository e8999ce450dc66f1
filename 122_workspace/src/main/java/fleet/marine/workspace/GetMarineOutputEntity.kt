package fleet.marine.workspace

import com.jetbrains.rhizomedb.entities
import fleet.common.run.api.output.EntityWithOutput
import fleet.workspace.run.api.TerminalOutputEntity

/** The Marine output entity that points at this output holder, or null when it has none. Reads the database. */
fun EntityWithOutput.getMarineOutputEntity(): MarineOutputEntity? =
  entities(TerminalOutputEntity.entityWithOutputAttr, this).filterIsInstance<MarineOutputEntity>().singleOrNull()
