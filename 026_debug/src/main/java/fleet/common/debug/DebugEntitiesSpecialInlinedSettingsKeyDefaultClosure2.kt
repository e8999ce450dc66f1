/*
 * Returns the standard kotlinx.serialization serializer for Boolean on every call.
 */
package fleet.common.debug

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

object DebugEntitiesSpecialInlinedSettingsKeyDefaultClosure2 : () -> KSerializer<Boolean> {
  override fun invoke(): KSerializer<Boolean> =
    Boolean.serializer()
}
