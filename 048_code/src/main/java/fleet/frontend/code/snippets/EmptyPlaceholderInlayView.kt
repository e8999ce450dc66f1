package fleet.frontend.code.snippets

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.compose.theme.getTheme
import fleet.compose.theme.surface
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.inlayRenderer
import fleet.kernel.plugins.ContributionScope

/**
 * Draws each [EmptyPlaceholderInlay] as a thin outlined box as high as the line.
 */
fun ContributionScope.emptyPlaceholderInlayExt() {
  inlayRenderer(EmptyPlaceholderInlay::class) { _ ->
    Spacer(
      modifier = Modifier
        .padding(vertical = 2.dp)
        .fillMaxHeight()
        .width(4.dp)
        .surface(
          color = Color.Transparent,
          borderThickness = Thickness.regular,
          borderColor = getTheme()[ThemeKeys.separatorDefault],
          borderShape = RoundedCornerShape(1.dp),
        )
    )
  }
}
