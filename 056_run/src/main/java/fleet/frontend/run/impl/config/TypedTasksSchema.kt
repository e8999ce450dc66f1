/*
 * Fills a typed object schema for run configurations. It tags the schema with
 * RunConfigurationKind, sets the shared properties as prebuild, and adds one case for each task
 * pair.
 */
package fleet.frontend.run.impl.config

import fleet.frontend.run.api.ConfigurationType
import fleet.schema.common.SchemaDataKindMetaKey
import fleet.schema.common.TypedObjectSchema

internal class TypedTasksSchema(private val tasks: List<Pair<String, ConfigurationType>>) : Function1<TypedObjectSchema.Context, Unit> {
  override fun invoke(thisTypedObjectSchema: TypedObjectSchema.Context) {
    thisTypedObjectSchema.meta[SchemaDataKindMetaKey] = RunConfigurationKind

    // The properties in RunConfigurationProperties are set once here, not inside each case.
    thisTypedObjectSchema.prebuild = RunConfigurationProperties

    // Each pair's string names its case, and TaskCase fills the case from its ConfigurationType.
    // An empty list adds no cases.
    tasks.forEach { (name, type) ->
      thisTypedObjectSchema.case(name, TaskCase(type))
    }
  }
}
