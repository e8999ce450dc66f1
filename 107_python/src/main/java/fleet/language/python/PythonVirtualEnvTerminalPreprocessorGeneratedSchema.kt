/*
 * Implements a rhizomedb EntityFactory that creates each entity by passing its id, the initialized
 * flag and this factory to PythonVirtualEnvTerminalPreprocessorGeneratedImpl.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class PythonVirtualEnvTerminalPreprocessorGeneratedSchema(val orderAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return PythonVirtualEnvTerminalPreprocessorGeneratedImpl(eid, initialized, this)
  }
}
