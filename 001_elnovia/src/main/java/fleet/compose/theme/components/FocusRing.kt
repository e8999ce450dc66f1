/*
 * Three focusRing overloads draw a focus outline. The first two only decide whether the element is
 * focused, one from its own focus events and one from an InteractionSource, then pass that Boolean
 * to the third, which picks the color and draws.
 */
package fleet.compose.theme.components

import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsFocusedAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.noriaComposed
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.outline

// Tracks focus of the modified element itself and draws the ring while it is focused.
fun Modifier.focusRing(
  shape: Shape = RectangleShape,
  color: Color = Color.Unspecified,
  thickness: Dp = Thickness.thick,
): Modifier = noriaComposed { context ->
  with(context) {
    // remember keeps the flag across recompositions; without it the flag would reset to false and
    // the ring would vanish.
    val isFocused = remember { mutableStateOf(false) }
    // Writing the state here triggers recomposition, so the ring follows each focus change.
    Modifier.onFocusChanged { event -> isFocused.value = event.isFocused }
      .focusRing(isFocused = isFocused.value, shape = shape, color = color, thickness = thickness)
  }
}

fun Modifier.focusRing(
  interactionSource: InteractionSource,
  shape: Shape = RectangleShape,
  color: Color = Color.Unspecified,
  thickness: Dp = Thickness.thick,
): Modifier = noriaComposed { context ->
  with(context) {
    // Reading value subscribes this composition, so it recomposes when the source reports focus
    // gained or lost.
    val focused = interactionSource.noriaCollectIsFocusedAsState(context).value
    Modifier.focusRing(isFocused = focused, shape = shape, color = color, thickness = thickness)
  }
}

/**
 * The outline is always applied; when unfocused its color is transparent.
 */
fun Modifier.focusRing(
  isFocused: Boolean,
  shape: Shape = RectangleShape,
  color: Color = Color.Unspecified,
  thickness: Dp = Thickness.thick,
): Modifier = noriaComposed { context ->
  with(context) {
    // An unspecified color falls back to the theme's focus outline color.
    val pickedColor = if (!isFocused) Color.Transparent
     else if (color != Color.Unspecified) color
     else getTheme()[ThemeKeys.focusOutline]
    Modifier.outline(thickness, pickedColor, shape)
  }
}
