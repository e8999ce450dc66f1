/*
 * Builds a Schema for the type List<PhpTool> through schemaForType, passing an empty PhpTool list
 * as the second argument.
 */
package fleet.php.common

import fleet.schema.common.Schema
import fleet.schema.common.schemaForType
import kotlin.reflect.typeOf

internal object PhpToolchainPhpInterpretersSettingsKeyClosure : () -> Schema {
    override fun invoke(): Schema {
        return schemaForType(typeOf<List<PhpTool>>(), emptyList<PhpTool>())
    }
}
