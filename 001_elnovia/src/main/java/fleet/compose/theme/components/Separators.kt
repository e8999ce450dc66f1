/*
 * Draws plain separators as a Box filled with a colour. The vertical one sets only width and the
 * horizontal one only height, so the other size must come from the caller's modifier.
 */
package fleet.compose.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ElnoviaContext

/**
 * Defaults are Thickness.regular and the theme's default separator colour, read during
 * composition.
 */
@Composable
fun ElnoviaContext.verticalSeparator(modifier: Modifier = Modifier, thickness: Dp = Thickness.regular, color: Color = theme[ThemeKeys.separatorDefault]) {
  // background comes before width, so the colour fills whatever size the box ends up with.
  Box(modifier.background(color).width(thickness))
}

@Composable
fun ElnoviaContext.horizontalSeparator(modifier: Modifier = Modifier, thickness: Dp = Thickness.regular, color: Color = theme[ThemeKeys.separatorDefault]) {
  Box(modifier.background(color).height(thickness))
}
