/*
 * Rewrites incoming WorkspaceOptions JSON before the generated serializer decodes it, renaming
 * legacy keys to their current names and copying other keys unchanged; serialization output is not
 * transformed.
 */
package fleet.workspace

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonTransformingSerializer
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive

object WorkspaceOptionsSerializer : JsonTransformingSerializer<WorkspaceOptions>(WorkspaceOptions.serializer()) {
  override fun transformDeserialize(element: JsonElement): JsonElement {
    check(element is JsonObject) { "WorkspaceOptions must be a JsonObject" }
    return buildJsonObject {
      element.forEach { (propName, value) ->
        when (propName) {
          "projectDir" -> {
            // A single projectDir becomes a one-element projectDirs array, and a JSON null becomes
            // an empty one: "a" gives ["a"], null gives [].
            put("projectDirs", JsonArray(listOfNotNull(value.takeIf { it !is JsonNull })))
          }
          "systemsToWarmup" -> {
            put("providersToWarmup", value)
          }
          "warmup" -> {
            // A comma-separated string such as "x,y" becomes ["x","y"]; put overwrites, so if
            // systemsToWarmup also appears, the later key wins.
            put("providersToWarmup", value.splitStringToJsonArray())
          }
          "startBackend" -> {
            put("enableSmartMode", value)
          }
          else -> {
            put(propName, value)
          }
        }
      }
    }
  }

  private fun JsonElement.splitStringToJsonArray(): JsonArray {
    return JsonArray(jsonPrimitive.content.split(",").map { JsonPrimitive(it) })
  }
}
