/*
 * Each invoke passes the stored default, held as Any? and unchecked here, to schemaForType with
 * the FontFeaturesSetting type to build a Schema.
 */
package fleet.frontend.run.impl.terminal

import fleet.frontend.editor.FontFeaturesSetting
import fleet.schema.common.Schema
import fleet.schema.common.schemaForType
import kotlin.reflect.typeOf

class TerminalSettingsKeysSpecialInlinedSettingsKeyDefaultClosure10(private val defaultValue: Any?) : () -> Schema {
    override fun invoke(): Schema {
        return schemaForType(typeOf<FontFeaturesSetting>(), defaultValue)
    }
}
