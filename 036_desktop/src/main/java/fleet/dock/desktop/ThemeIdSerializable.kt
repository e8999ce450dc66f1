/*
 * Holds a theme name as a string for kotlinx serialization.
 */
package fleet.dock.desktop

import kotlinx.serialization.Serializable

@Serializable
internal data class ThemeIdSerializable(
  val theme: String,
)
