/*
 * Supplies a factory for the JPS test run configuration type, whose schema mirrors JpsTestRunTask.
 */
package fleet.language.java

import fleet.frontend.run.api.ConfigurationType
import fleet.java.protocol.JpsTestRunTask
import fleet.schema.common.ObjectSchema
import fleet.schema.common.schemaForType
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.typeOf

/**
 * Each call to this factory builds a new ConfigurationType object.
 */
internal val JpsTestRunTaskConfigurationType: () -> ConfigurationType = {
  object : ConfigurationType {
    /**
     * Properties are passed by position as key, optionality and schema; a derived schema that is
     * not an ObjectSchema defines none.
     */
    override fun ObjectSchema.Context.defineSchema() {
      (schemaForType(typeOf<JpsTestRunTask>(), null, BoundedOpenMap.empty()) as? ObjectSchema)?.properties?.forEach { property ->
        this.property(property.key, property.optional, property.schema)
      }
    }

    override fun suggestName(): String? = null
  }
}
