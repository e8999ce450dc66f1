/*
 * Wraps a default value and, when invoked, returns the schemaForType result for Boolean with that
 * value; the default's type goes unchecked.
 */
package fleet.frontend.run.impl.terminal

import fleet.schema.common.Schema
import fleet.schema.common.schemaForType
import kotlin.reflect.typeOf

class TerminalSettingsKeysSpecialInlinedSettingsKeyDefaultClosure13(private val defaultValue: Any?) : () -> Schema {
    override fun invoke(): Schema {
        return schemaForType(typeOf<Boolean>(), defaultValue)
    }
}
