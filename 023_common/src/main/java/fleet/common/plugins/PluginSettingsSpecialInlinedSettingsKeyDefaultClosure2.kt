/*
 * Returns, when invoked, a ListSerializer over PluginCommand's serializer, so whole lists of
 * plugin commands are encoded and decoded.
 */
package fleet.common.plugins

import fleet.bundles.PluginCommand
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

object PluginSettingsSpecialInlinedSettingsKeyDefaultClosure2 : () -> KSerializer<List<PluginCommand>> {
  override fun invoke(): KSerializer<List<PluginCommand>> {
    return ListSerializer(PluginCommand.serializer())
  }
}
