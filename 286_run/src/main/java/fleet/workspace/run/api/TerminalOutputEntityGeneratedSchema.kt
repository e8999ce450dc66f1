/*
 * Factory that turns an eid and initialized flag into a TerminalOutputEntityGeneratedImpl tied to
 * this schema.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class TerminalOutputEntityGeneratedSchema() : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = TerminalOutputEntityGeneratedImpl(eid, initialized, this)
}
