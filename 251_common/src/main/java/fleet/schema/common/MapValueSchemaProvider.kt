/*
 * Builds a schema for a map's value type, with the value's data kind stored as meta.
 */
package fleet.schema.common

import fleet.schema.protocol.SchemaDataKind
import kotlin.reflect.KType

private fun (String).mapValueSchemaProvider(mapValue: KType, valueKind: SchemaDataKind): Schema {
  return schemaForType<Any?>(mapValue, meta = valueKind.toMeta())
}
