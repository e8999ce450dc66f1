/*
 * Draws an icon with an optional status badge on top of it. When there is a status key, the base
 * icon is clipped by a shape that removes a circle near its bottom-right corner. The status icon
 * is then drawn over it, at the same size and in the same Box.
 */
package fleet.frontend.ui.icons

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.LayoutDirection
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.defaultIconSize
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/**
 * Draws [iconKey] with [statusKey] overlaid on top of it; the base icon is clipped around the status badge.
 *
 * Without [statusKey], only the icon is drawn.
 */
@Composable
fun ElnoviaContext.statusIcon(
  iconKey: ThemeKey<String>,
  statusKey: ThemeKey<String>?,
  size: DpSize = defaultIconSize,
  modifier: Modifier = Modifier,
  palette: Map<String, Color>? = null,
  rotation: State<Float>? = null,
) {
  // In this branch the modifier goes straight to the icon, and rotation is not passed.
  if (statusKey == null) {
    Icon(
      iconKey = iconKey,
      size = size,
      modifier = modifier,
      palette = palette
    )
  }
  else {
    Box(modifier = modifier) {
      // The shape depends only on the status key, so it is rebuilt only when that key changes.
      val shape = remember(statusKey) {
        statusClipShape(statusKey)
      }
      Icon(
        iconKey = iconKey,
        size = size,
        modifier = Modifier.clip(shape),
        palette = palette,
        rotation = rotation,
      )
      // This icon is drawn second, so it paints over the clipped base icon.
      Icon(
        iconKey = statusKey,
        size = size,
        palette = palette,
        rotation = rotation
      )
    }
  }
}

// Cuts a circular hole in the bottom-right corner, where the status icon is drawn.
private fun statusClipShape(key: ThemeKey<String>): Shape = object : Shape {
  override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
    val w = size.width
    val h = size.height
    val r: Float
    val padding: Float
    // The radius and padding are fractions of the icon's width and height. Error badges get a
    // larger hole, and any other key gives an empty path.
    when (key) {
      IconKeys.Process.processError -> {
        r = 3.7f / 8f
        padding = 1f / 16f
      }
      IconKeys.Process.processRunning -> {
        r = 2.5f / 8f
        padding = 1f / 16f
      }
      IconKeys.Process.onBreakpoint -> {
        r = 2.5f / 8f
        padding = 1f / 16f
      }
      else -> return Outline.Generic(Path())
    }

    val path = Path()
    path.addRect(Rect(0f, 0f, size.width, size.height))
    val inner = Path()
    // Example: r = 2.5/8 = 0.3125 and padding = 0.0625 on a 16×16 icon. The oval then spans from
    // (1 - 0.375) * 16 = 10 to 1.0625 * 16 = 17, so it runs past the bottom-right edge.
    inner.addOval(Rect(
      left = (1 - r - padding) * w,
      top = (1 - r - padding) * h,
      right = (1 + padding) * w,
      bottom = (1 + padding) * h
    ))

    // Subtracting the oval from the full rectangle keeps the icon everywhere except the badge
    // area.
    return Outline.Generic(Path.combine(PathOperation.Difference, path, inner))
  }
}
