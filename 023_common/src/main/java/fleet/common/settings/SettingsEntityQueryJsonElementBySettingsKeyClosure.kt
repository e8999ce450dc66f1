/*
 * Singleton three-argument function whose result depends only on the JSON element; the section key
 * and settings file are ignored.
 */
package fleet.common.settings

import kotlinx.serialization.json.JsonElement

// Hands the element back unchanged.
internal object SettingsEntityQueryJsonElementBySettingsKeyClosure : (JsonElement, String, SharedSettingsFile) -> JsonElement {
  override fun invoke(e: JsonElement, sectionKey: String, file: SharedSettingsFile): JsonElement = e
}
