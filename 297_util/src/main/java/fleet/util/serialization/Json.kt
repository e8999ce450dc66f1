package fleet.util.serialization

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

/** The JSON format the program writes and reads: unknown keys are skipped, defaults are written. */
val defaultJson: Json = Json {
  ignoreUnknownKeys = true
  encodeDefaults = true
  isLenient = true
  allowSpecialFloatingPointValues = true
  allowStructuredMapKeys = true
}

/** Like [defaultJson], and also takes comments and trailing commas. */
@OptIn(kotlinx.serialization.ExperimentalSerializationApi::class)
val lenientJson: Json = Json(defaultJson) {
  allowComments = true
  allowTrailingComma = true
  coerceInputValues = true
}

/** The decoded value, or null when [text] does not decode. */
fun <T> String.lenientDecodeOrNull(deserializer: DeserializationStrategy<T>): T? =
  try {
    lenientJson.decodeFromString(deserializer, this)
  }
  catch (e: Exception) {
    null
  }

/** [json] decoded with [deserializer], or null when it does not decode. */
fun <T> lenientDecodeOrNull(json: kotlinx.serialization.json.JsonElement, deserializer: DeserializationStrategy<T>): T? =
  try {
    lenientJson.decodeFromJsonElement(deserializer, json)
  }
  catch (e: Exception) {
    null
  }
