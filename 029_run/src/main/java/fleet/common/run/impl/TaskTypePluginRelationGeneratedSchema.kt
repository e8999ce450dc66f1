/*
 * Keeps the resolved attribute ids and, as the entity factory, wraps each entity id in an
 * implementation that reads them.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class TaskTypePluginRelationGeneratedSchema(
    val uidAttr: Long,
    val pluginNameAttr: Long,
    val taskTypeAttr: Long,
) : EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity {
        return TaskTypePluginRelationGeneratedImpl(eid, initialized, this)
    }
}
