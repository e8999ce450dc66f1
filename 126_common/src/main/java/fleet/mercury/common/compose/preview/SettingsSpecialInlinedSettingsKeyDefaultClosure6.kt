/*
 * Returns, on each invoke, the Schema that schemaForType builds for type Boolean and the stored
 * defaultValue.
 */
package fleet.mercury.common.compose.preview

import fleet.schema.common.Schema
import fleet.schema.common.schemaForType
import kotlin.reflect.typeOf

class SettingsSpecialInlinedSettingsKeyDefaultClosure6(private val defaultValue: Any?) : Function0<Schema> {
    override fun invoke(): Schema = schemaForType(typeOf<Boolean>(), defaultValue)
}
