/*
 * Builds a Schema for the RunOutputKind type from the captured default through schemaForType; the
 * default is held as Any?, so nothing checks it.
 */
package fleet.frontend.run.impl.terminal

import fleet.common.run.api.RunOutputKind
import fleet.schema.common.Schema
import fleet.schema.common.schemaForType
import kotlin.reflect.typeOf

class TerminalSettingsKeysSpecialInlinedSettingsKeyDefaultClosure17(private val defaultValue: Any?) : () -> Schema {
    override fun invoke(): Schema {
        return schemaForType(typeOf<RunOutputKind>(), defaultValue)
    }
}
