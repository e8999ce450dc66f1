/*
 * Draws a color inlay as a 12dp square swatch filled with the inlay's color, centered vertically
 * in a full-height column with 4dp of trailing padding. It compares the swatch color with the
 * editor background and uses zero border thickness when the contrast is at least 2.0, otherwise
 * Thickness.regular with a separator-colored, 2dp-rounded border.
 */
package fleet.frontend.code.daemon.inlayHint

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.getTheme
import fleet.compose.theme.surface
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.graphics.contrast
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ElnoviaContext

@Composable
fun ElnoviaContext.ColorInlayView(inlay: ColorInlay) {
    val theme = getTheme()
    // A border is drawn only when the swatch blends into the editor background
    val borderThickness = if (contrast(inlay.color, theme[ThemeKeys.editorBackground]) >= 2.0) 0.dp else Thickness.regular
    // fillMaxHeight with Center arrangement keeps the swatch centered within whatever height the
    // inlay is given.
    Column(
      modifier = Modifier
        .fillMaxHeight()
        .padding(end = 4.dp),
      verticalArrangement = Arrangement.Center,
    ) {
        // The Spacer has no content; its surface modifier and fixed size make it the swatch
        // itself.
        Spacer(
          modifier = Modifier
            .surface(
              color = inlay.color,
              borderThickness = borderThickness,
              borderColor = getTheme()[ThemeKeys.separatorDefault],
              borderShape = RoundedCornerShape(2.dp),
            )
            .size(12.dp, 12.dp)
        )
    }
}
