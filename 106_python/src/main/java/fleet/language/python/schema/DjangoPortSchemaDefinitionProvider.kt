/*
 * Defines an Int schema limited to the inclusive range 0..65535, which carries the given default
 * value when one exists and all the supplied meta.
 */
package fleet.language.python.schema

import fleet.schema.common.Schema
import fleet.schema.common.SchemaDefaultValue
import fleet.schema.common.SchemaDefinitionProvider
import fleet.schema.common.ValueRangeSchema
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.KType

object DjangoPortSchemaDefinitionProvider: SchemaDefinitionProvider<Int> {
    override fun defineSchema(dataType: KType, defaultValue: SchemaDefaultValue<Int>, meta: BoundedOpenMap<Schema.Meta, Any>): Schema {
        return ValueRangeSchema(Int::class, {
            // When no default exists, the builder's default value is not assigned.
            if (defaultValue.isExists) {
                this.defaultValue = defaultValue.value
            }
            addMeta(meta)
            // The builder lambda's last expression is the range the schema enforces.
            0..65535
        })
    }

}
