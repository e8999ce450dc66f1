/*
 * Function object returning the built-in String serializer from kotlinx.serialization each time it
 * is invoked.
 */
package fleet.common.plugins

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

object PluginSettingsSpecialInlinedSettingsKeyDefaultClosure11 : () -> KSerializer<String> {
  override fun invoke(): KSerializer<String> {
    return String.serializer()
  }
}
