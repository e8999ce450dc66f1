package elnovia.ui.components

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import fleet.compose.theme.LocalTheme
import fleet.themes.THEME_DEFAULT_LIGHT
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class IconFileOfKeyTest {
  @Test
  fun `an icon key that the theme does not name shows the image file of its name`() {
    val svg = javaClass.classLoader.getResource("icons.run.svg")!!.readText()
    val fill = Regex("fill=\"#([0-9A-F]{6})\"").find(svg)!!.groupValues[1]
    var center = ""
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(16, 16)
      scene.setContent {
        CompositionLocalProvider(LocalTheme provides loadFleetTheme(THEME_DEFAULT_LIGHT)) {
          ElnoviaContext.Root.icon(ThemeKey("icons.run"), DpSize(16.dp, 16.dp))
        }
      }
      center = "%06X".format(scene.render().toComposeImageBitmap().toPixelMap()[8, 8].toArgb() and 0xFFFFFF)
      scene.close()
    }
    assertEquals(fill, center)
  }
}
