/*
 * Parses the settings text captured at construction into a JsonObject on each invocation, as a
 * suspend function value, ignoring the scope argument.
 */
package fleet.common.topology

import fleet.util.parseJsonSettingsToJsonElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject

/**
 * Parses the given settings text into a JSON object.
 */
internal class LegacyServiceMirrorCreateLegacyApiServiceEntitiesSettingsClosure2x1x1x1x1(
  private val settingsText: String
) : suspend (CoroutineScope) -> JsonObject {

  override suspend fun invoke(scope: CoroutineScope): JsonObject {
    // The cast throws ClassCastException when the parsed element is not an object, such as an
    // array.
    return parseJsonSettingsToJsonElement(settingsText) as JsonObject
  }
}
