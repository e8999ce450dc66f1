/*
 * Chooses a deserializer by inspecting the raw JSON element before decoding: a string selects one
 * of the two singleton serializers and an object selects Complex. Any other shape, such as a
 * number, boolean, array or null, throws IllegalStateException.
 */
package fleet.frontend

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

object UnhandledInputBeepConfigurationSerializer :
  JsonContentPolymorphicSerializer<UnhandledInputBeepConfiguration>(UnhandledInputBeepConfiguration::class) {
  override fun selectDeserializer(element: JsonElement): DeserializationStrategy<UnhandledInputBeepConfiguration> {
    return when {
      // Unquoted primitives and JSON null fail isString and reach the final error branch; matching
      // is case-sensitive, so "Never" throws.
      element is JsonPrimitive && element.isString -> when (element.content) {
        "never" -> UnhandledInputBeepConfiguration.Never.serializer()
        "always" -> UnhandledInputBeepConfiguration.Always.serializer()
        else -> throw IllegalStateException("Unexpected serialized representation for UnhandledInputBeepConfiguration: \"${element.content}\"")
      }
      element is JsonObject -> UnhandledInputBeepConfiguration.Complex.serializer()
      else -> throw IllegalStateException("Unexpected serialized representation for UnhandledInputBeepConfiguration: $element")
    }
  }
}
