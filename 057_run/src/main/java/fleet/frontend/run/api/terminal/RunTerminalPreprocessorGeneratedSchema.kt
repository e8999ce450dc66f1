/*
 * Entity factory for RunTerminalPreprocessor that keeps the order attribute id and passes itself
 * to each RunTerminalPreprocessorGeneratedImpl it creates.
 */
package fleet.frontend.run.api.terminal

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class RunTerminalPreprocessorGeneratedSchema(val orderAttr: Long): EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = RunTerminalPreprocessorGeneratedImpl(eid, initialized, this)
}
