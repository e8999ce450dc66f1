package fleet.docker.frontend.devcontainers.vscode

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

/**
 * Any JSON value as a JSON string: a string stays as it is, a number, boolean or null gives its text,
 * an object or array gives its JSON text.
 */
internal fun asJsonString(element: JsonElement): JsonElement = when (element) {
  is JsonNull -> JsonPrimitive(element.content)
  is JsonPrimitive -> if (element.isString) element else JsonPrimitive(element.content)
  else -> JsonPrimitive(element.toString())
}
