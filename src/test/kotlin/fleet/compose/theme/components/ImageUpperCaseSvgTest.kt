package fleet.compose.theme.components

import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.skia.Bitmap

class ImageUpperCaseSvgTest {
  // The image viewer passes the file's extension as it is written: "LOGO.SVG" was decoded as a raster and drawn blank.
  @Test
  fun `an svg named with an upper-case extension is drawn`() {
    val svg = """<svg xmlns="http://www.w3.org/2000/svg" width="20" height="20"><rect width="20" height="20" fill="#FF0000"/></svg>"""
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(40, 40, Density(1f))
      scene.setContent { ElnoviaContext.Root.Image(svg.toByteArray(), "SVG", Modifier.size(20.dp)) }
    }
    var rgb = 0
    for (attempt in 0 until 100) {
      SwingUtilities.invokeAndWait { rgb = Bitmap.makeFromImage(scene.render()).getColor(10, 10) and 0xFFFFFF }
      if (rgb == 0xFF0000) break
      Thread.sleep(20)
    }
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(0xFF0000, rgb, "the image is blank")
  }
}
