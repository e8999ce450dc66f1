// Stand-in for the AI platform's typed attribute bag.
package ai.grazie.utils.attributes

class Attributes(val values: Map<String, Value> = emptyMap()) {
  sealed class Value {
    data class Text(val value: String) : Value()
    data class Long(val value: kotlin.Long) : Value()
    data class Double(val value: kotlin.Double) : Value()
    data class Bool(val value: Boolean) : Value()
    data class Json(val value: String) : Value()
    class Bytes(val value: ByteArray) : Value()
  }

  operator fun get(key: String): Value? = values[key]

  companion object {
    val empty: Attributes = Attributes()
  }
}
