package elnovia.model

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import fleet.compose.theme.text.TextSpec

/** A typed name of a theme value; keys with one name are equal whatever their type. */
open class ThemeKey<T>(val name: String, val default: T? = null) {
  override fun equals(other: Any?): Boolean = other is ThemeKey<*> && other.name == name
  override fun hashCode(): Int = name.hashCode()
  override fun toString(): String = name

  /** An icon key whose image is drawn without tinting. */
  class PlainIcon(key: ThemeKey<String>) : ThemeKey<String>(key.name)
}

/** Values of a theme by key; a key the theme lacks reads its default. */
class Theme(val map: Map<ThemeKey<*>, Any>) {
  val id: String get() = map[ThemeKey<String>("meta.theme.id")] as? String ?: ""

  @Suppress("UNCHECKED_CAST")
  fun <T> getOrNull(key: ThemeKey<T>): T? = map[key] as T? ?: key.default

  /** An icon key that the theme does not name names its own file ("icons.plugin.svg" for "icons.plugin"), as [elnovia.ui.components.icon] finds it. */
  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(key: ThemeKey<T>): T =
    getOrNull(key) ?: key.name.takeIf { it.startsWith("icons.") }?.let { "$it.svg" as T } ?: throw NoSuchElementException("Theme has no value for $key")

  fun getSp(key: ThemeKey<TextUnit>): TextUnit = get(key)

  fun getColor(key: ThemeKey<Color>): Color = get(key)

  fun textSpec(key: ThemeKey<TextSpec>): TextSpec = get(key)

  /**
   * The text attributes named [name] or, when the theme has none by that name, those of its longest dotted prefix that
   * it has: "identifier.function.call.kotlin" falls back to "identifier.function.call", then "identifier.function", ...
   */
  fun getTextAttribute(name: String): Any? =
    map[ThemeKey<Any>(name)] ?: name.substringBeforeLast('.', "").takeIf { it.isNotEmpty() }?.let { getTextAttribute(it) }

  fun patch(values: Map<ThemeKey<*>, Any>): Theme = Theme(map + values)

  /** The theme of the values in [map], in place of this one's. */
  fun copy(map: Map<ThemeKey<*>, Any>): Theme = Theme(map)

  /** The theme with the given keys set; a null value takes the key out, so it reads its default. */
  fun patch(vararg values: Pair<ThemeKey<*>, Any?>): Theme {
    val patched = map.toMutableMap()
    for ((key, value) in values) {
      if (value == null) patched.remove(key) else patched[key] = value
    }
    return Theme(patched)
  }

  override fun equals(other: Any?): Boolean = other is Theme && other.map == map
  override fun hashCode(): Int = map.hashCode()

  companion object {
    val Empty: Theme = Theme(emptyMap())
  }
}
