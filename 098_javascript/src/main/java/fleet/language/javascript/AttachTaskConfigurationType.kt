/*
 * Defines the attach-to-Node.js run configuration. Its schema is derived by reflection from
 * NodeJsAttachTask, and each property is copied, with its optional flag, into the current schema
 * context.
 */
package fleet.language.javascript

import fleet.frontend.run.api.ConfigurationType
import fleet.javascript.protocol.NodeJsAttachTask
import fleet.schema.common.ObjectSchema
import fleet.schema.common.schemaForType
import fleet.util.openmap.BoundedOpenMap

import kotlin.reflect.typeOf

class AttachTaskConfigurationType: ConfigurationType {
    override fun ObjectSchema.Context.defineSchema() {
        val schema = schemaForType(
            typeOf<NodeJsAttachTask>(),
            null,
            BoundedOpenMap.empty()
        )
        // Non-object schemas or null properties add nothing.
        if (schema is ObjectSchema) {
            schema.properties?.forEach {
                property(it.key, it.optional, it.schema)
            }
        }
    }

    override fun suggestName(): String {
        return "Attach to Node.js process"
    }
}
