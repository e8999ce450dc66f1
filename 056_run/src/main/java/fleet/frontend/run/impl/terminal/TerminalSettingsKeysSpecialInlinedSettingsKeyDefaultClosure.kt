/*
 * Builds, on each invoke, a String Schema via schemaForType from the stored default, which is kept
 * untyped as Any?.
 */
package fleet.frontend.run.impl.terminal

import fleet.schema.common.Schema
import fleet.schema.common.schemaForType
import kotlin.reflect.typeOf

class TerminalSettingsKeysSpecialInlinedSettingsKeyDefaultClosure(private val defaultValue: Any?) : () -> Schema {
    override fun invoke(): Schema {
        return schemaForType(typeOf<String>(), defaultValue)
    }
}
