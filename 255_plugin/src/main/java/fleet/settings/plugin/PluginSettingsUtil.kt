/*
 * Draws plugin icons and secondary text for the plugin settings screens. The small icon is 32 dp
 * and the big one 64 dp. Each icon shows the image at the given path, stretched to fill its
 * square, or the theme's generic plugin icon when the path is null. Only the small icon has a
 * disabled look, which tints the image with the theme's disabled text color.
 */
package fleet.settings.plugin

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Image
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import java.nio.file.Path
import elnovia.ElnoviaContext
import elnovia.remember

@Composable
internal fun ElnoviaContext.smallPluginIcon(path: Path?, disabled: Boolean = false) {
  val size = 32.dp
  if (disabled) {
    // The color filter below is keyed on this color, so it is rebuilt only when the theme's
    // disabled text color changes.
    val textColor = theme[ThemeKeys.textDisabled]
    // Replaces the icon's RGB with the disabled text color while keeping its alpha
    val colorFilter = remember(textColor) { ColorFilter.colorMatrix(ColorMatrix(floatArrayOf(
      0f, 0f, 0f, 0f, textColor.red,
      0f, 0f, 0f, 0f, textColor.green,
      0f, 0f, 0f, 0f, textColor.blue,
      0f, 0f, 0f, 1f, 0f
    ))) }
    if (path != null) {
      Image(
        path,
        Modifier.size(size),
        contentScale = ContentScale.FillBounds,
        colorFilter = colorFilter
      )
    }
    else {
      // The fallback icon gets the same disabled tint as a path-based icon.
      Image(
        theme[IconKeys.plugin],
        Modifier.size(size),
        contentScale = ContentScale.FillBounds,
        colorFilter = colorFilter
      )
    }
  }
  else {
    if (path != null) {
      Image(
        path,
        Modifier.size(size),
        contentScale = ContentScale.FillBounds
      )
    }
    else {
      Image(
        theme[IconKeys.plugin],
        Modifier.size(size),
        contentScale = ContentScale.FillBounds
      )
    }
  }
}

@Composable
internal fun ElnoviaContext.bigPluginIcon(icon: Path?) {
  val size = 64.dp
  if (icon != null) {
    Image(
      icon,
      Modifier.size(size),
      contentScale = ContentScale.FillBounds
    )
  }
  else {
    Image(
      theme[IconKeys.plugin],
      Modifier.size(size),
      contentScale = ContentScale.FillBounds
    )
  }
}

/**
 * Renders the text in the theme's dimmed color with the default text style.
 */
@Composable
internal fun ElnoviaContext.secondaryUiText(text: String) {
  UiText(text, theme[ThemeKeys.textDimmed], TextStyleKeys.Default)
}
