/*
 * Backs a TaskTypePluginRelation entity: each property reads and writes the database attribute
 * whose id the shared schema object holds, and casts the stored value to the property's type.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.bundles.PluginName
import fleet.protocol.run.TaskType
import fleet.util.UID

public class TaskTypePluginRelationGeneratedImpl(eid: Int, initialized: Boolean, public val entitySchema: TaskTypePluginRelationGeneratedSchema) : BaseEntity(eid, TaskTypePluginRelation::class, initialized), TaskTypePluginRelation {
    /**
     * If RTget returns null, the cast to a non-null type throws instead of yielding null.
     */
    override var uid: UID
        get() = RTget<Any?>(this, entitySchema.uidAttr).let { it as UID }
        set(value) {
            RTset(this, entitySchema.uidAttr, value)
        }
    override var pluginName: PluginName
        get() = RTget<Any?>(this, entitySchema.pluginNameAttr).let { it as PluginName }
        set(value) {
            RTset(this, entitySchema.pluginNameAttr, value)
        }
    override var taskType: TaskType
        get() = RTget<Any?>(this, entitySchema.taskTypeAttr).let { it as TaskType }
        set(value) {
            RTset(this, entitySchema.taskTypeAttr, value)
        }
}
