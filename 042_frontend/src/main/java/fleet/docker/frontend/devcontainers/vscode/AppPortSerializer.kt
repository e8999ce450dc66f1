package fleet.docker.frontend.devcontainers.vscode

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer

/**
 * Deserializes anything to a list of string.
 * The original value is converted to a JSON string,
 * and if it is an array, each element is converted as well.
 */
internal object AppPortSerializer : JsonTransformingSerializer<List<@JvmWildcard String>>(ListSerializer(String.serializer())) {
  /**
   * A scalar such as 3000 becomes ["3000"], and an array such as [3000, "db:5432"] becomes
   * ["3000", "db:5432"], so the result always matches the List<String> shape the delegate
   * serializer expects.
   */
  override fun transformDeserialize(element: JsonElement): JsonElement {
    return when (element) {
      is JsonArray -> JsonArray(element.map { asJsonString(it) })
      else -> JsonArray(listOf(asJsonString(element)))
    }
  }
}
