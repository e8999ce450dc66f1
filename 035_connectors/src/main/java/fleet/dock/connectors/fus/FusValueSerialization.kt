/*
 * Converts FusValue trees to kotlinx.serialization JSON elements and back, with each function
 * recursing into objects and arrays through itself. On the way back, primitives carry no declared
 * type, so toAnyValue infers one from their text.
 */
package fleet.dock.connectors.fus

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

object FusValueSerialization {
    fun serializeValue(value: FusValue<*>): JsonElement {
        return when (value) {
            is FusValue.NullValue -> JsonNull
            is FusValue.BooleanValue -> JsonPrimitive(value.value)
            is FusValue.LongValue -> JsonPrimitive(value.value)
            is FusValue.FloatValue -> JsonPrimitive(value.value)
            is FusValue.StringValue -> JsonPrimitive(value.value)
            is FusValue.ObjectValue ->
                JsonObject(
                    value.value.mapValues {
                        serializeValue(it.value)
                    }
                )
            is FusValue.ListValue ->
                JsonArray(
                    value.value.map {
                        serializeValue(it)
                    }
                )
            else -> {
                JsonPrimitive(value.toString())
            }
        }
    }

    fun deserializeValue(element: JsonElement): FusValue<*> = when (element) {
        is JsonObject -> FusValue.ObjectValue(element.mapValues { deserializeValue(it.value) })
        is JsonArray -> FusValue.ListValue(element.map { deserializeValue(it) })
        is JsonPrimitive -> element.toAnyValue()
    }

    private fun JsonPrimitive.toAnyValue(): FusValue<*> {
        return when {
            // JsonNull is itself a JsonPrimitive and is checked first; its content is not a quoted
            // string, a boolean or a number, so without this branch it would reach the throw.
            this is JsonNull -> FusValue.NullValue
            // Quoted strings stay strings even when their text reads "true" or "42".
            isString -> FusValue.StringValue(content)
            content.equals("true", ignoreCase = true) -> FusValue.BooleanValue(true)
            content.equals("false", ignoreCase = true) -> FusValue.BooleanValue(false)
            // Unquoted text is tried in order as a boolean in any letter case, then Long, then
            // Float: 3 gives LongValue, 3.5 gives FloatValue, and 9223372036854775808, past Long
            // range, falls through to Float.
            content.toLongOrNull() != null -> FusValue.LongValue(content.toLong())
            content.toFloatOrNull() != null -> FusValue.FloatValue(content.toFloat())
            else -> throw IllegalArgumentException("unknown type:$content")
        }
    }
}
