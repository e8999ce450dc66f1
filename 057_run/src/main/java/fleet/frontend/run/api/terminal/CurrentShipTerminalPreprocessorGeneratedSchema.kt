/*
 * Entity factory that keeps the order attribute id and, for each entity id, builds a
 * CurrentShipTerminalPreprocessorGeneratedImpl that receives this factory.
 */
package fleet.frontend.run.api.terminal

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class CurrentShipTerminalPreprocessorGeneratedSchema(val orderAttr: Long): EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = CurrentShipTerminalPreprocessorGeneratedImpl(eid, initialized, this)
}
