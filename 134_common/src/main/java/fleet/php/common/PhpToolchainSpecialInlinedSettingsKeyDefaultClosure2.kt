/*
 * Builds a Schema for the type List<PhpTool> through schemaForType, passing the value given to the
 * constructor as the second argument, which may be null.
 */
package fleet.php.common

import fleet.schema.common.Schema
import fleet.schema.common.schemaForType
import kotlin.reflect.typeOf

class PhpToolchainSpecialInlinedSettingsKeyDefaultClosure2(private val defaultValue: Any?) : () -> Schema {
    override fun invoke(): Schema {
        return schemaForType(typeOf<List<PhpTool>>(), defaultValue)
    }
}
