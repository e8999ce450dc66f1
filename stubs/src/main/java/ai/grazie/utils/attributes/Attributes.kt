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

    /** The value as a person reads it: a text or JSON value as it is, a number or flag as it prints, bytes by their count. */
    val display: String
      get() = when (this) {
        is Text -> value
        is Long -> value.toString()
        is Double -> value.toString()
        is Bool -> value.toString()
        is Json -> value
        is Bytes -> "${value.size} bytes"
      }
  }

  /** The key of an attribute, by its fully qualified name. */
  data class Key(val fqdn: String)

  operator fun get(key: String): Value? = values[key]

  companion object {
    val empty: Attributes = Attributes()
  }
}
