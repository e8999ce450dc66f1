/*
 * creates an output-processor entity from an id and initialized flag, passing itself in as that
 * entity's schema
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class RunTaskOutputProcessorGeneratedSchema : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return RunTaskOutputProcessorGeneratedImpl(eid, initialized, this)
  }
}
