/*
 * Exposes TargetType in the schema as a plain string limited to the enum entries' names, carrying
 * over the caller's default and metadata.
 */
package fleet.language.python.schema

import fleet.python.protocol.TargetType
import fleet.schema.common.ExactValueSchema
import fleet.schema.common.Schema
import fleet.schema.common.SchemaDefaultValue
import fleet.schema.common.SchemaDefinitionProvider
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.KType

object PyTargetTypeSchemaDefinitionProvider : SchemaDefinitionProvider<TargetType> {
    override fun defineSchema(
        dataType: KType,
        defaultValue: SchemaDefaultValue<TargetType>,
        meta: BoundedOpenMap<Schema.Meta, Any>,
    ): Schema =
        ExactValueSchema(String::class) {
            // A default is set only when one exists, and it is turned into a string with toString
            // so it matches the allowed values.
            if (defaultValue.isExists) {
                setDefaultValue(defaultValue.value.toString())
            }
            addMeta(meta)
            // As the lambda's last expression, this set is its result.
            TargetType.entries.map(TargetType::toString).toSet()
        }
}
