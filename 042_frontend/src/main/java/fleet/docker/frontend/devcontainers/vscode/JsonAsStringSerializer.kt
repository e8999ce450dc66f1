/*
 * Deserializes any JSON element by passing it through asJsonString before the String serializer
 * decodes it. Serialization is left unchanged, because only transformDeserialize is overridden.
 */
package fleet.docker.frontend.devcontainers.vscode

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer

/**
 * Deserializes everything as string.
 */
internal object JsonAsStringSerializer : JsonTransformingSerializer<String>(String.serializer()) {
  override fun transformDeserialize(element: JsonElement): JsonElement {
    return asJsonString(element)
  }
}
