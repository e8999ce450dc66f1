/*
 * Configures the JPS application run task builder with the Java icon and a schema mirrored from
 * JpsAppRunTask. It also adds an enabler tied to SmartModeDependentTask and uses
 * JpsAppRunTaskCopyHandler when a task is copied.
 */
package fleet.language.java

import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.ConfigurationType
import fleet.frontend.run.api.RunTaskBuilder
import fleet.frontend.run.api.SmartModeDependentTask
import fleet.java.protocol.JpsAppRunTask
import fleet.language.java.jps.JpsAppRunTaskCopyHandler
import fleet.schema.common.ObjectSchema
import fleet.schema.common.schemaForType
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.typeOf

internal val JpsAppRunTaskBuilder: RunTaskBuilder.() -> Unit = {
  icon = IconKeys.FileTypes.java
  schemaBuilder {
    object : ConfigurationType {
      /**
       * Mirrors the JpsAppRunTask properties one to one; a schema that is not an ObjectSchema
       * leaves the configuration with no properties.
       */
      override fun ObjectSchema.Context.defineSchema() {
        (schemaForType(typeOf<JpsAppRunTask>(), null, BoundedOpenMap.empty()) as? ObjectSchema)?.properties
          ?.forEach { property ->
            this.property(
              key = property.key,
              optional = property.optional,
              schema = property.schema,
            )
          }
      }

      /**
       * Returns null, so this configuration type offers no name suggestion.
       */
      override fun suggestName(): String? = null
    }
  }
  enabler(SmartModeDependentTask)
  copyHandler(JpsAppRunTaskCopyHandler)
}
