/*
 * Entity factory that builds one observer implementation per entity id, passing on the initialized
 * flag and this factory.
 */
package fleet.docker.workspace.events

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DockerEventsObserverEntityGeneratedSchema : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return DockerEventsObserverEntityGeneratedImpl(eid, initialized, this@DockerEventsObserverEntityGeneratedSchema)
  }
}
