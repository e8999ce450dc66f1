package fleet.compose.theme.components

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import fleet.compose.theme.LocalTheme
import fleet.themes.DEFAULT_THEME
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class VisibleRegionEllipsisTest {
  @Test
  fun `a text kept around its visible region shows an ellipsis at each side it is cut`() {
    // The letters are red (the region green), the text's own color blue: only an ellipsis is drawn in blue.
    val text = buildAnnotatedString {
      withStyle(SpanStyle(color = Color.Red)) { append("A very long text that goes on and on before the marked part, [") }
      withAlwaysVisible { withStyle(SpanStyle(color = Color.Green)) { append("ellipsis") } }
      withStyle(SpanStyle(color = Color.Red)) { append("] and then goes on just as long after it, and on") }
    }
    var blueColumns = emptyList<Int>()
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(300, 30, Density(1f))
      scene.setContent {
        CompositionLocalProvider(LocalTheme provides loadFleetTheme(DEFAULT_THEME)) {
          ElnoviaContext.Root.UiText(text, color = Color.Blue, modifier = Modifier.width(200.dp), trim = Trim.CenterVisibleRegion)
        }
      }
      val pixels = scene.render().toComposeImageBitmap().toPixelMap()
      blueColumns = (0 until 200).filter { x -> (0 until 30).any { y -> pixels[x, y].let { it.blue > 0.6f && it.red < 0.4f && it.green < 0.4f } } }
      scene.close()
    }
    assertTrue(blueColumns.any { it < 20 } && blueColumns.any { it > 180 }, "blue (ellipsis) columns: $blueColumns")
  }
}
