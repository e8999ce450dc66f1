package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.function.LLMFunction
import ai.grazie.model.llm.chat.function.LLMFunctionParameters
import ai.grazie.utils.json.JSONObject
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1
import kotlin.reflect.KType
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Builds a JSON-schema function description from the arguments class: one property per declared
 * member, with "required" listing the non-nullable ones.
 */
internal fun AiFunction<*>.toLLMFunction(): LLMFunction {

    val propSchema = mutableMapOf<String, JsonElement>()

    val props = arguments.declaredMemberProperties.filterIsInstance<KProperty1<Any, *>>()
    val primaryConstructor = arguments.primaryConstructor
        ?: throw IllegalArgumentException("Primary constructor is absent")

    // The primary constructor is called with an empty map so the delegates can be read; it must
    // accept a single map argument.
    val fakeInstance = primaryConstructor.call(emptyMap<String, Any?>())

    val properties = props
        .associate { prop ->
            prop.isAccessible = true
            // Delegates are read from the instance only for their descriptions; no parameter value
            // is read, so the empty map is enough.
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
                    // Enum values go out as their toString() forms, so an enum that overrides
                    // toString changes what the model is offered.
                    fieldsProperties["enum"] = JsonArray(enumConstants.map { enum -> JsonPrimitive(enum.toString()) })
                }
            }

            prop.name to JsonObject(fieldsProperties)
        }

    // Only nullability decides "required"; a non-nullable property with a default is still listed.
    val notNullableProps = props.filter { !it.returnType.isMarkedNullable }
    // The "required" key is left out entirely when there are no non-nullable properties.
    if (notNullableProps.isNotEmpty())
        propSchema["required"] = JsonArray(notNullableProps.map { JsonPrimitive(it.name) })
    propSchema["type"] = JsonPrimitive("object")
    propSchema["properties"] = JsonObject(properties)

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
    return when {
        clazz == String::class -> "string"
        clazz in listOf(Double::class, Float::class) -> "number"
        clazz in listOf(Int::class, Long::class, Byte::class, Short::class) -> "integer"
        clazz == Boolean::class -> "boolean"
        // This tests the classifier object itself, not the type's class, so Map types reach the
        // else branch and still map to "object".
        clazz is Map<*, *> -> "object"
        // Enums become "string"; the allowed values are added separately as "enum".
        clazz is KClass<*> && clazz.java.isEnum -> "string"
        else -> "object"
    }
}
