/*
 * Registers the TaskTypePluginRelation schema with a SchemaBuilder. It declares the supertypes,
 * attaches properties to attributes that already exist, and declares the pluginName and taskType
 * attributes under fully qualified names. It then resolves the attribute ids into a
 * TaskTypePluginRelationGeneratedSchema, which serves as the entity factory. The final lookups
 * must come after the declarations, because each uses !! and throws if its attribute cannot be
 * found.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object TaskTypePluginRelationGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(LegacyEntity::class)
        RTsuperclass(DurableEntity::class)
        RTsuperclass(SharedEntity::class)
        RTsuperclass(TaskTypePluginRelation::class)
        // RTfindAttribute may return null, and ?.let skips linking in that case, so a property is
        // attached only to an attribute that is already registered.
        RTfindAttribute(TaskTypePluginRelation::taskType)?.let { RTaddPropertyToAttribute(it, TaskTypePluginRelation::taskType) }
        RTfindAttribute(TaskTypePluginRelation::pluginName)?.let { RTaddPropertyToAttribute(it, TaskTypePluginRelation::pluginName) }
        // The id is looked up under DurableEntity::uid but attached to
        // TaskTypePluginRelation::uid, so the relation reuses the inherited attribute instead of
        // declaring its own.
        RTfindAttribute(DurableEntity::uid)?.let { RTaddPropertyToAttribute(it, TaskTypePluginRelation::uid) }
        RTdeclareAttribute_fnNvajE(
            TaskTypePluginRelation::pluginName,
            "fleet.common.run.impl.TaskTypePluginRelation/pluginName",
            RTSchemaConstructor(false, false, false, false, false, false, true, false)
        )
        // This declaration differs from the pluginName one only in the fourth RTSchemaConstructor
        // flag.
        RTdeclareAttribute_fnNvajE(
            TaskTypePluginRelation::taskType,
            "fleet.common.run.impl.TaskTypePluginRelation/taskType",
            RTSchemaConstructor(false, false, false, true, false, false, true, false)
        )
        // Each id is converted with toLong for the schema constructor.
        return TaskTypePluginRelationGeneratedSchema(
            uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(),
            pluginNameAttr = RTfindAttribute(TaskTypePluginRelation::pluginName)!!.toLong(),
            taskTypeAttr = RTfindAttribute(TaskTypePluginRelation::taskType)!!.toLong(),
        )
    }
}
