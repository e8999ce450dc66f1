/*
 * Builds configuration types whose schemas copy a task class's schema, and tells a task type is
 * configurable when a run task entity holds it.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.entity
import fleet.protocol.run.RunTask
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.common.ObjectSchema
import fleet.schema.common.schemaByClass

inline fun <reified T : Task> defineSchemaByClass(noinline nameSuggester: () -> String? = {null}): ConfigurationType = object : ConfigurationType {
  override fun ObjectSchema.Context.defineSchema() {
    (schemaByClass<T>() as? ObjectSchema)?.properties?.values?.forEach {
      property(it.key, it.optional, it.schema)
    }
  }

  override fun suggestName(): String? = nameSuggester()
}


val RunTask.isConfigurable: Boolean
  get() = type.isConfigurationType

val TaskType.isConfigurationType: Boolean
  get() = entity(RunTaskEntity.taskTypeAttr, this) != null
