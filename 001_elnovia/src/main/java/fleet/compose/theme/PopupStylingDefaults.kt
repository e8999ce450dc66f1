/*
 * Builds theme-driven modifiers for popups, reading every color from the theme by key. A shadow, a
 * clip and then either a bordered surface or a plain background are chained, all with the same
 * shape. The default popup modifier is the general builder called with only the popup background
 * key.
 */
package fleet.compose.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.ui.largeShadow
import fleet.compose.theme.ui.shadow
import fleet.compose.theme.ui.ShadowSize

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

@Composable
public fun ElnoviaContext.themedShadow(shape: Shape): Modifier = Modifier
    .largeShadow(shape)
    .border(Thickness.thin, theme[ThemeKeys.border], shape)

@Composable
public fun ElnoviaContext.popupModifier(
  fillKey: ThemeKey<Color>,
  shape: Shape = RoundedCornerShape(6.dp),
  shadow: Shadow = with(ShadowSize) { medium },
  borderKey: ThemeKey<Color>? = ThemeKeys.popupBorder,
  borderThickness: Dp = Thickness.thin,
): Modifier {
  val theme = LocalTheme.current
  // The one shape is passed to shadow, clip and fill so their outlines line up.
  val modifier = Modifier
    .shadow(shadow, shape)
    .clip(shape)
  // With a border key the popup is drawn as a bordered surface, otherwise as a plain background
  return if (borderKey != null) {
    modifier.surface(theme[fillKey], borderThickness, theme[borderKey], shape)
  }
  else {
    modifier.background(theme[fillKey], shape)
  }
}

public val ElnoviaContext.defaultPopupModifier: Modifier
  /**
   * Passing only the fill key means the popup border key, 6 dp rounded corners, medium shadow and
   * thin border all apply.
   */
  @Composable get() = popupModifier(ThemeKeys.popupBackground)
