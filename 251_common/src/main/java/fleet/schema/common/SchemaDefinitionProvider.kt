/*
 * Builds a Schema from a Kotlin type, a typed optional default and bounded meta entries.
 */
package fleet.schema.common

import fleet.util.openmap.BoundedOpenMap

import kotlin.reflect.KType

interface SchemaDefinitionProvider<ValueType> {
  fun defineSchema(dataType: KType, defaultValue: SchemaDefaultValue<ValueType>, meta: BoundedOpenMap<Schema.Meta, Any>): Schema
}
