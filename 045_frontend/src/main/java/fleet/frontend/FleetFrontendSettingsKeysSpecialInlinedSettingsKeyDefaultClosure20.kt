/*
 * Wraps the captured default value into a String schema through schemaForType each time it is
 * invoked.
 */
package fleet.frontend

import fleet.schema.common.Schema
import fleet.schema.common.schemaForType
import kotlin.reflect.typeOf

class FleetFrontendSettingsKeysSpecialInlinedSettingsKeyDefaultClosure20(private val defaultValue: Any?) : () -> Schema {
  override fun invoke(): Schema {
    return schemaForType(typeOf<String>(), defaultValue)
  }
}
