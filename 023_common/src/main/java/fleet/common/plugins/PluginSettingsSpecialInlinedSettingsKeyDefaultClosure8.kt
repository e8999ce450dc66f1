/*
 * Function object returning the built-in Boolean serializer from kotlinx.serialization on every
 * invocation.
 */
package fleet.common.plugins

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

object PluginSettingsSpecialInlinedSettingsKeyDefaultClosure8 : () -> KSerializer<Boolean> {
  override fun invoke(): KSerializer<Boolean> {
    return Boolean.serializer()
  }
}
