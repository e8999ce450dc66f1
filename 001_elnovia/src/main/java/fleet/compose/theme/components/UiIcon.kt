package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.unit.DpSize
import fleet.compose.theme.Sprite
import elnovia.model.ThemeKey

/**
 * Draws a sprite: the icon of a checked box, or of a partly checked one, in its own colors or in the tint color when one
 * is given.
 */
@Composable
fun UiIcon(sprite: Sprite, size: DpSize, tint: Color, modifier: Modifier = Modifier) {
  val key = ThemeKey<String>(if (sprite == Sprite.CheckboxChecked) "icons.checkbox-checked" else "icons.checkbox-indeterminate")
  Icon(key, size, modifier, tint.takeIf { it.isSpecified }?.let { mapOf("icon" to it) })
}
