package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.function.LLMFunction
import fleet.util.async.catching
import fleet.util.logging.KLoggers
import kotlin.reflect.KClass
import kotlin.reflect.full.declaredMemberProperties
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.serializerOrNull

/**
 * Wraps a suspend lambda as an LLM-callable function whose arguments class must expose only
 * serializable properties.
 */
data class AiFunction<Args : AiFunctionArguments>(
  val name: String,
  val description: String,
  val arguments: KClass<Args>,
  private val lambda: suspend (Args) -> String,
) {
  /**
   * Built at construction, so a non-serializable property in Args fails when the AiFunction is
   * created, not on first call.
   */
  private val argumentSerializers: Map<String, KSerializer<Any?>> =
    arguments.declaredMemberProperties.associate { prop ->
      val serializer = serializerOrNull(prop.returnType)
                       ?: error("'${prop.name}' argument in '$name' function is not serializable")
      prop.name to serializer
    }

  val llmFunction: LLMFunction = toLLMFunction()

  /**
   * Returns the lambda result, or on failure the exception message (null if it has none), so the
   * caller gets text instead of a throw.
   */
  suspend fun evaluate(jsonArgs: String): String? =
    catching { lambda(args(jsonArgs)) }
      .onFailure { KLoggers.logger(AiFunction::class).error("Arguments: '$jsonArgs'") }
      .let { it.getOrNull() ?: it.exceptionOrNull()?.message }

  fun args(value: String): Args {
    // Every JSON key must match a declared property of Args; an unknown key throws, and a
    // non-object input fails the jsonObject cast.
    val rawParameters = Json.parseToJsonElement(value).jsonObject.mapValues { (key, value) ->
      val serializer = argumentSerializers[key] ?: error("Serializer not found for '$key' argument in '$name' function")
      Json.decodeFromJsonElement(serializer, value)
    }
    // Assumes the first constructor takes the raw parameter map as its single argument.
    return arguments.constructors.first().call(rawParameters)
  }
}
