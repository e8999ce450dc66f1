/*
 * Holds the five attribute ids of a RepositoryCommandsExecutor entity and, as its factory, passes
 * itself to each new instance so that instance's accessors look up their ids here.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class RepositoryCommandsExecutorGeneratedSchema(val progressesAttr: Long, val commandsQueueAttr: Long, val controlsAttr: Long, val locksAttr: Long, val repositoryAttr: Long) : EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity {
        return RepositoryCommandsExecutorGeneratedImpl(eid, initialized, this)
    }
}
