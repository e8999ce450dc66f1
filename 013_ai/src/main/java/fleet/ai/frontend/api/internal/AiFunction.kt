/*
 * Wraps a named suspend callback so that an LLM can call it with JSON arguments. On construction
 * it looks up a serializer for each declared property of the argument class and builds an
 * LLMFunction whose JSON schema describes that class. evaluate decodes the JSON object key by key
 * and passes the decoded map to the argument class constructor. It then runs the callback and
 * returns its text or the failure message.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.function.LLMFunction
import ai.grazie.model.llm.chat.function.LLMFunctionParameters
import ai.grazie.utils.json.JSONObject
import fleet.util.async.catching
import fleet.util.logging.KLoggers
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1
import kotlin.reflect.KType
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.serializerOrNull

data class AiFunction<Args : AiFunctionArguments>(
  val name: String,
  val description: String,
  val arguments: KClass<Args>,
  private val lambda: suspend (Args) -> String?,
) {
  /**
   * Built eagerly, so if any declared property's type has no serializer, construction throws with
   * the property and function named.
   */
  private val argumentSerializers: Map<String, KSerializer<Any?>> =
    arguments.declaredMemberProperties.associate { prop ->
      val serializer = serializerOrNull(prop.returnType)
                       ?: error("'${prop.name}' argument in '$name' function is not serializable")
      prop.name to serializer
    }

  val llmFunction: LLMFunction = toLLMFunction()

  /** The same function (name, description and arguments) running [block] when it is called. */
  fun copy(block: suspend (Args) -> String?): AiFunction<Args> = AiFunction(name, description, arguments, block)

  suspend fun evaluate(jsonArgs: String): String? =
    catching { lambda(args(jsonArgs)) }
      .onFailure { KLoggers.logger(AiFunction::class).error("Arguments: '$jsonArgs'") }
      .let { it.getOrNull() ?: it.exceptionOrNull()?.message }

  fun args(value: String): Args {
    // Every top-level key must name a declared property; an unknown key throws here, and evaluate
    // turns that into the returned message.
    val rawParameters = Json.parseToJsonElement(value).jsonObject.mapValues { (key, value) ->
      val serializer = argumentSerializers[key] ?: error("Serializer not found for '$key' argument in '$name' function")
      Json.decodeFromJsonElement(serializer, value)
    }
    // Calls the first listed constructor with the whole decoded map as its only argument.
    return arguments.constructors.first().call(rawParameters)
  }
}

internal fun AiFunction<*>.toLLMFunction(): LLMFunction {

    val propSchema = mutableMapOf<String, JsonElement>()

    val props = arguments.declaredMemberProperties.filterIsInstance<KProperty1<Any, *>>()
    val primaryConstructor = arguments.primaryConstructor
        ?: throw IllegalArgumentException("Primary constructor is absent")

    // Built from an empty map only so that property delegates can be read, so the argument class
    // must accept an empty map.
    val fakeInstance = primaryConstructor.call(emptyMap<String, Any?>())

    val properties = props
        .associate { prop ->
            prop.isAccessible = true
            // A property with no delegate yields null here and so gets no description.
            val delegate = prop.getDelegate(fakeInstance) as AiParameter<*>?
            val description = delegate?.description
            val typeOfField = prop.returnType

            val fieldsProperties = mutableMapOf<String, JsonElement>()
            fieldsProperties["type"] = JsonPrimitive(kotlinTypeToJsonType(typeOfField))
            if (description != null) fieldsProperties["description"] = JsonPrimitive(description)

            // LLM need enum values for enum fields
            val clazz = typeOfField.classifier
            if (clazz is KClass<*>) {
                val confClass: Class<*> = clazz.java
                if (confClass.isEnum) {
                    val enumConstants: Array<out Any> = confClass.enumConstants
                    // Values come from toString, so an enum with constants A and B gives ["A","B"]
                    // unless toString is overridden.
                    fieldsProperties["enum"] = JsonArray(enumConstants.map { enum -> JsonPrimitive(enum.toString()) })
                }
            }

            prop.name to JsonObject(fieldsProperties)
        }

    // For example, properties query: String and limit: Int? give required ["query"]; if no
    // property is non-nullable, the key is left out.
    val notNullableProps = props.filter { !it.returnType.isMarkedNullable }
    if (notNullableProps.isNotEmpty())
        propSchema["required"] = JsonArray(notNullableProps.map { JsonPrimitive(it.name) })
    propSchema["type"] = JsonPrimitive("object")
    propSchema["properties"] = JsonObject(properties)

    // The schema is passed as a string because LLMFunctionParameters takes the other library's
    // JSONObject rather than a kotlinx JsonElement.
    val schemaJsonString = Json.encodeToString(JsonElement.serializer(), JsonObject(propSchema))
    return LLMFunction(
        name,
        description,
        schema = LLMFunctionParameters(JSONObject(schemaJsonString))
    )
}

// Maps a Kotlin type to a JSON schema type name
private fun kotlinTypeToJsonType(kotlinType: KType): String {
    val clazz = kotlinType.classifier
    // Only the listed classes get a specific name: enums become "string", while lists, maps and
    // other classes all end up as "object".
    return when {
        clazz == String::class -> "string"
        clazz in listOf(Double::class, Float::class) -> "number"
        clazz in listOf(Int::class, Long::class, Byte::class, Short::class) -> "integer"
        clazz == Boolean::class -> "boolean"
        clazz is Map<*, *> -> "object"
        clazz is KClass<*> && clazz.java.isEnum -> "string"
        else -> "object"
    }
}
