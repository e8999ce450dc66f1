package fleet.ship.desktop

import fleet.dock.connectors.capturedLocalSettings
import fleet.util.serialization.defaultJson

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonElement

// Parses the captured local settings, dropping entries whose value is not valid JSON.
internal class FrontendWithLoadedShipParsedLocalSettingsClosure2x1 : suspend (CoroutineScope) -> Map<String, JsonElement>? {
  /**
   * A null from capturedLocalSettings stays null rather than becoming an empty map; an empty map
   * only results when settings exist but every value fails to parse.
   */
  override suspend fun invoke(scope: CoroutineScope): Map<String, JsonElement>? = capturedLocalSettings()?.mapNotNull { (key, value) ->
    runCatching { defaultJson.parseToJsonElement(value) }.getOrNull()?.let { key to it }
  }?.toMap()
}
