// Stand-in for the AI platform's typed attribute bag.
package ai.grazie.utils.attributes

import kotlinx.serialization.Serializable

class Attributes(val values: Map<String, Value> = emptyMap()) {
  @Serializable
  sealed class Value {
    @Serializable
    data class Text(val value: String) : Value()
    @Serializable
    data class Long(val value: kotlin.Long) : Value()
    @Serializable
    data class Double(val value: kotlin.Double) : Value()
    @Serializable
    data class Bool(val value: Boolean) : Value()
    @Serializable
    data class Json(val value: String) : Value()
    @Serializable
    class Bytes(val value: ByteArray) : Value()
  }

  operator fun get(key: String): Value? = values[key]

  companion object {
    val empty: Attributes = Attributes()
  }
}
