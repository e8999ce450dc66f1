/*
 * Builds the rhizomedb schema for RunAnythingConfigurationEntity, with five attributes: id, title,
 * command, icon and taskType. Registration runs in three steps. First the superclasses are
 * registered. Then each property is linked to any attribute already present. Finally every
 * property is declared under a fully qualified name. The returned generated schema holds the five
 * attributes looked up after declaration, and it acts as the factory for entities of this type.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

internal object RunAnythingConfigurationEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The superclasses are registered before any attribute work, LegacyEntity first and then
    // RunAnythingConfigurationEntity.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(RunAnythingConfigurationEntity::class)
    // When an attribute for this property is already found, the property is attached to it. When
    // the lookup returns null, this step does nothing.
    RTfindAttribute(RunAnythingConfigurationEntity::id)?.let { existingAttribute ->
      RTaddPropertyToAttribute(existingAttribute, RunAnythingConfigurationEntity::id)
    }
    RTfindAttribute(RunAnythingConfigurationEntity::title)?.let { existingAttribute ->
      RTaddPropertyToAttribute(existingAttribute, RunAnythingConfigurationEntity::title)
    }
    RTfindAttribute(RunAnythingConfigurationEntity::command)?.let { existingAttribute ->
      RTaddPropertyToAttribute(existingAttribute, RunAnythingConfigurationEntity::command)
    }
    RTfindAttribute(RunAnythingConfigurationEntity::icon)?.let { existingAttribute ->
      RTaddPropertyToAttribute(existingAttribute, RunAnythingConfigurationEntity::icon)
    }
    RTfindAttribute(RunAnythingConfigurationEntity::taskType)?.let { existingAttribute ->
      RTaddPropertyToAttribute(existingAttribute, RunAnythingConfigurationEntity::taskType)
    }
    // Each attribute name is the entity's fully qualified class name, a slash, and the property
    // name.
    RTdeclareAttribute(RunAnythingConfigurationEntity::command, "fleet.common.run.impl.RunAnythingConfigurationEntity/command", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(RunAnythingConfigurationEntity::icon, "fleet.common.run.impl.RunAnythingConfigurationEntity/icon", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // The flag set for id differs from the other four only in its third and fourth positions,
    // which are true here.
    RTdeclareAttribute(RunAnythingConfigurationEntity::id, "fleet.common.run.impl.RunAnythingConfigurationEntity/id", RTSchemaConstructor(false, false, true, true, false, false, true, false))
    // taskType is the only attribute declared with every flag false.
    RTdeclareAttribute(RunAnythingConfigurationEntity::taskType, "fleet.common.run.impl.RunAnythingConfigurationEntity/taskType", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(RunAnythingConfigurationEntity::title, "fleet.common.run.impl.RunAnythingConfigurationEntity/title", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Each lookup uses !! because every attribute was declared just above. A missing one would
    // throw before the schema is returned.
    return RunAnythingConfigurationEntityGeneratedSchema(
      commandAttr = RTfindAttribute(RunAnythingConfigurationEntity::command)!!,
      iconAttr = RTfindAttribute(RunAnythingConfigurationEntity::icon)!!,
      idAttr = RTfindAttribute(RunAnythingConfigurationEntity::id)!!,
      taskTypeAttr = RTfindAttribute(RunAnythingConfigurationEntity::taskType)!!,
      titleAttr = RTfindAttribute(RunAnythingConfigurationEntity::title)!!,
    )
  }
}
