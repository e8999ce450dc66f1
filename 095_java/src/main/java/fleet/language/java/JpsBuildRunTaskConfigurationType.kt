/*
 * Configuration type for JPS build tasks: it offers no suggested name, and its schema mirrors the
 * schema derived from JpsBuildRunTask.
 */
package fleet.language.java

import fleet.frontend.run.api.ConfigurationType
import fleet.java.protocol.JpsBuildRunTask
import fleet.schema.common.ObjectSchema
import fleet.schema.common.schemaForType
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.typeOf

class JpsBuildRunTaskConfigurationType : ConfigurationType {
    override fun suggestName(): String? = null

    // Copies every property of the JpsBuildRunTask schema into this configuration's schema.
    override fun ObjectSchema.Context.defineSchema() {
        // If schemaForType does not return an ObjectSchema, the safe cast gives null and orEmpty
        // yields no properties, so the schema stays empty without an error.
        for (schemaProperty in (schemaForType(typeOf<JpsBuildRunTask>(), null, BoundedOpenMap.empty()) as? ObjectSchema)?.properties.orEmpty()) {
            property(schemaProperty.key, schemaProperty.optional, schemaProperty.schema)
        }
    }
}
