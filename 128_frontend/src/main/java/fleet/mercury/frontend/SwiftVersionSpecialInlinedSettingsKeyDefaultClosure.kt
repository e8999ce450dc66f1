/*
 * Builds a schema for a String-typed setting whenever invoked, using the default value given at
 * construction.
 */
package fleet.mercury.frontend

import fleet.schema.common.Schema
import fleet.schema.common.schemaForType

import kotlin.reflect.typeOf

class SwiftVersionSpecialInlinedSettingsKeyDefaultClosure(private val defaultValue: Any?) : () -> Schema {
  override fun invoke(): Schema = schemaForType(typeOf<String>(), defaultValue)
}
