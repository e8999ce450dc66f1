/*
 * Singleton function mapping a media type definition entity to its nullable settings context key.
 */
package fleet.common.settings

import fleet.common.language.MediaTypeDefinitionSharedEntity

internal object SettingsEntityQuerySettingsKeyClosure : (MediaTypeDefinitionSharedEntity) -> String? {
  override fun invoke(it: MediaTypeDefinitionSharedEntity): String? = it.settingsContextKey
}
