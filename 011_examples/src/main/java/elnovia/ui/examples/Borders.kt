package elnovia.ui.examples

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys

/**
 * Gallery titled "Borders": the theme's border colors at the regular thickness, then widths and
 * shapes, each on a 64dp box with its name inside.
 */
fun borderExamples(): Gallery = gallery("Borders", ElnoviaExamples.sourceCodeForFile("Borders.kt")) {
  example("Theme Borders") {
    val theme = getTheme()
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
      Box(Modifier.size(64.dp).border(Thickness.regular, theme[ThemeKeys.border]), contentAlignment = Alignment.Center) {
        UiText("border")
      }
      Box(Modifier.size(64.dp).border(Thickness.regular, theme[ThemeKeys.popupBackground]), contentAlignment = Alignment.Center) {
        UiText("popup")
      }
    }
  }
  example("Widths and Shapes") {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
      for (width in listOf(1, 2, 4)) {
        Box(Modifier.size(64.dp).border(width.dp, Color.Gray), contentAlignment = Alignment.Center) {
          UiText("${width}dp")
        }
      }
      Box(Modifier.size(64.dp).border(2.dp, Color.Gray, RoundedCornerShape(8.dp)), contentAlignment = Alignment.Center) {
        UiText("rounded")
      }
      Box(Modifier.size(64.dp).border(2.dp, Color.Gray, CircleShape), contentAlignment = Alignment.Center) {
        UiText("circle")
      }
    }
  }
}
