package fleet.util.openmap

import fleet.util.serialization.defaultJson
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** A value kept in its JSON form; two are equal when their JSON is. */
@Serializable
data class SerializedValue(val json: JsonElement) {
  fun <T> get(serializer: KSerializer<T>): T = defaultJson.decodeFromJsonElement(serializer, json)
  fun <T> deserialize(serializer: KSerializer<T>): T = get(serializer)

  companion object {
    fun <T> fromDeserializedValue(value: T, serializer: KSerializer<T>): SerializedValue =
      SerializedValue(defaultJson.encodeToJsonElement(serializer, value))
  }
}
