/*
 * Builds a Schema for a List of Profile values from the captured default through schemaForType,
 * passing the full generic type via typeOf so the element type is included.
 */
package fleet.frontend.run.impl.terminal

import fleet.navigation.frontend.api.Profile
import fleet.schema.common.Schema
import fleet.schema.common.schemaForType
import kotlin.reflect.typeOf

class TerminalSettingsKeysSpecialInlinedSettingsKeyDefaultClosure2(private val defaultValue: Any?) : () -> Schema {
    override fun invoke(): Schema {
        return schemaForType(typeOf<kotlin.collections.List<Profile>>(), defaultValue)
    }
}
