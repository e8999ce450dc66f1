/*
 * Wraps loosely typed data (booleans, integers, floats, strings, lists, string-keyed maps, null)
 * in a closed tree of typed nodes through from, and turns such a tree back into plain Kotlin
 * values through unpack, which the object and list nodes apply recursively to their children.
 */
package fleet.dock.connectors.fus

sealed class FusValue<T : Any?>(val value: T) {
    class BooleanValue(value: Boolean) : FusValue<Boolean>(value)
    class LongValue(value: Long) : FusValue<Long>(value)
    class FloatValue(value: Float) : FusValue<Float>(value)
    class StringValue(value: String) : FusValue<String>(value)
    class ObjectValue(value: Map<String, FusValue<*>>) : FusValue<Map<String, FusValue<*>>>(value) {
        override fun unpack(): Map<String, Any?> {
            return value.mapValues { it.value.unpack() }
        }
    }

    class ListValue(value: List<FusValue<*>>) : FusValue<List<FusValue<*>>>(value) {
        override fun unpack(): List<Any?> {
            return value.map { it.unpack() }
        }
    }

    object NullValue : FusValue<Any?>(null)

    open fun unpack(): Any? = value

    companion object {
        fun from(data: Any?): FusValue<*> {
            // Int is widened to Long, and Char and enum values become their text; map keys are
            // cast to String, so a non-String key throws, and any unlisted type fails through
            // error, naming its class.
            return when (data) {
                is Boolean -> BooleanValue(data)
                is Int -> LongValue(data.toLong())
                is Long -> LongValue(data)
                is Float -> FloatValue(data)
                is String -> StringValue(data)
                is Char -> StringValue(data.toString())
                is Enum<*> -> StringValue(data.toString())
                is List<*> -> ListValue(data.map { it: Any? -> from(it) })
                is Map<*, *> -> ObjectValue(
                    data.mapKeys { it.key as String }.mapValues { from(it.value) }
                )

                null -> NullValue
                else -> error("${data::class.java.simpleName}: $data")
            }
        }

    }
}
