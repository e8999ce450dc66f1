package fleet.frontend.settings.changer

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/** [value] encoded by [json] with [serializer], or null when the serializer cannot encode it. */
internal fun <T> serialize(value: T, serializer: KSerializer<T>, json: Json): JsonElement? =
  try {
    json.encodeToJsonElement(serializer, value)
  }
  catch (e: SerializationException) {
    null
  }
