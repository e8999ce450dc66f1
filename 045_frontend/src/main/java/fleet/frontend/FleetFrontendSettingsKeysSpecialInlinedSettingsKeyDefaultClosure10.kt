/*
 * Builds a schema for KeyCodesForShortcutsWithModifiers on each invocation, carrying the default
 * captured at construction, which may be null.
 */
package fleet.frontend

import fleet.schema.common.Schema
import fleet.schema.common.schemaForType
import kotlin.reflect.typeOf

class FleetFrontendSettingsKeysSpecialInlinedSettingsKeyDefaultClosure10(private val defaultValue: Any?) : () -> Schema {
  override fun invoke(): Schema {
    return schemaForType(typeOf<KeyCodesForShortcutsWithModifiers>(), defaultValue)
  }
}
