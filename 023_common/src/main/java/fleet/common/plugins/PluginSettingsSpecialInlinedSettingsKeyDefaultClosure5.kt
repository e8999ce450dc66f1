/*
 * Returns, when invoked, a ListSerializer built from PluginRepositoryDescriptor's serializer, so a
 * list of repository descriptors serializes as one value.
 */
package fleet.common.plugins

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

object PluginSettingsSpecialInlinedSettingsKeyDefaultClosure5 : () -> KSerializer<List<PluginRepositoryDescriptor>> {
  override fun invoke(): KSerializer<List<PluginRepositoryDescriptor>> {
    return ListSerializer(PluginRepositoryDescriptor.serializer())
  }
}
