// Stand-in for the AI platform's function-calling descriptions.
package ai.grazie.model.llm.chat.function

import ai.grazie.utils.json.JSONObject
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonObject

/** Writes a [JSONObject] as the JSON object it holds. */
object JSONObjectSerializer : KSerializer<JSONObject> {
  override val descriptor: SerialDescriptor = JsonObject.serializer().descriptor
  override fun serialize(encoder: Encoder, value: JSONObject) = encoder.encodeSerializableValue(JsonObject.serializer(), value.content)
  override fun deserialize(decoder: Decoder): JSONObject = JSONObject(decoder.decodeSerializableValue(JsonObject.serializer()))
}

@Serializable
data class LLMFunctionParameters(@Serializable(with = JSONObjectSerializer::class) val schema: JSONObject)

@Serializable
data class LLMFunction(val name: String, val description: String, val schema: LLMFunctionParameters? = null) {
  val parameters: LLMFunctionParameters? get() = schema
}

class LLMFunctionsBuilder {
  val functions: MutableList<LLMFunction> = mutableListOf()

  /** The fields of one function, set in [function]'s block. */
  class FunctionBuilder {
    var name: String = ""
    var description: String = ""
    var parameters: LLMFunctionParameters? = null
  }

  fun function(function: LLMFunction) {
    functions += function
  }

  fun function(block: FunctionBuilder.() -> Unit) {
    val b = FunctionBuilder().apply(block)
    functions += LLMFunction(b.name, b.description, b.parameters)
  }
}
