// Stand-in for the AI platform's JSON helpers, over kotlinx.serialization.
package ai.grazie.utils.json

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.serializer

object JSON {
  class Format(val json: Json) {
    inline fun <reified T> string(value: T): String = json.encodeToString(serializer<T>(), value)
    inline fun <reified T> parse(text: String): T = json.decodeFromString(serializer<T>(), text)
  }

  val Default: Format = Format(Json { ignoreUnknownKeys = true })
  val Pretty: Format = Format(Json { prettyPrint = true; ignoreUnknownKeys = true })
}

/** A JSON object held as parsed text. */
class JSONObject(val content: JsonObject) {
  constructor(text: String) : this(Json.parseToJsonElement(text).jsonObject)

  operator fun get(key: String): JsonElement? = content[key]
  override fun toString(): String = content.toString()
}
