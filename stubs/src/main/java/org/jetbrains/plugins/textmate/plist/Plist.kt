// Stand-in for the TextMate plugin's property list: a dictionary read from a JSON or XML plist.
package org.jetbrains.plugins.textmate.plist

/**
 * A plist dictionary. Values are String, Boolean, Long, Double, List of values or a nested [Plist].
 */
class Plist(private val values: Map<String, Any?>) {
  operator fun get(key: String): Any? = values[key]

  fun getString(key: String): String? = values[key] as? String

  fun getPlist(key: String): Plist? = values[key] as? Plist

  fun getList(key: String): List<Any?> = values[key] as? List<Any?> ?: emptyList()

  fun contains(key: String): Boolean = values.containsKey(key)

  val entries: Set<Map.Entry<String, Any?>> get() = values.entries

  override fun toString(): String = values.toString()

  companion object {
    val EMPTY: Plist = Plist(emptyMap())
  }
}
