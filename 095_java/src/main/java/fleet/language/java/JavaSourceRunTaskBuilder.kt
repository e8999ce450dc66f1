/*
 * Configures the Java source run task builder with the Java file icon and a configuration schema
 * mirrored from the JavaSourceRunTask type.
 */
package fleet.language.java

import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.ConfigurationType
import fleet.frontend.run.api.RunTaskBuilder
import fleet.java.protocol.JavaSourceRunTask
import fleet.schema.common.ObjectSchema
import fleet.schema.common.schemaForType
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.typeOf

internal val JavaSourceRunTaskBuilder: RunTaskBuilder.() -> Unit = {
  icon = IconKeys.FileTypes.java
  schemaBuilder {
    object : ConfigurationType {
      /**
       * Copies each property of the schema derived from JavaSourceRunTask, keeping its key,
       * optionality and schema. If the derived schema is not an ObjectSchema, the safe cast yields
       * null and no property is defined.
       */
      override fun ObjectSchema.Context.defineSchema() {
        (schemaForType(typeOf<JavaSourceRunTask>(), null, BoundedOpenMap.empty()) as? ObjectSchema)?.properties
          ?.forEach { property ->
            this.property(
              key = property.key,
              optional = property.optional,
              schema = property.schema,
            )
          }
      }

      override fun suggestName(): String? = null
    }
  }
}
