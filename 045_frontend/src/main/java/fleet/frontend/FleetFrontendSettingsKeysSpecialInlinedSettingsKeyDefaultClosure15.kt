/*
 * Each call hands typeOf Boolean and the stored nullable default to schemaForType and returns the
 * schema it builds.
 */
package fleet.frontend

import fleet.schema.common.Schema
import fleet.schema.common.schemaForType
import kotlin.reflect.typeOf

class FleetFrontendSettingsKeysSpecialInlinedSettingsKeyDefaultClosure15(private val defaultValue: Any?) : () -> Schema {
  override fun invoke(): Schema {
    return schemaForType(typeOf<Boolean>(), defaultValue)
  }
}
