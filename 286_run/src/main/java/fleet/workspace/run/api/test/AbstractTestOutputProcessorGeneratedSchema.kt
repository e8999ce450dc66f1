/*
 * Entity factory that creates an AbstractTestOutputProcessorGeneratedImpl for each entity id,
 * passing on the initialized flag and itself.
 */
package fleet.workspace.run.api.test

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class AbstractTestOutputProcessorGeneratedSchema : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = AbstractTestOutputProcessorGeneratedImpl(eid, initialized, this)
}
