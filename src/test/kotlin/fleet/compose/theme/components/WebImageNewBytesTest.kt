package fleet.compose.theme.components

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.unit.Density
import elnovia.ElnoviaContext
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.skia.Bitmap

class WebImageNewBytesTest {
  // The What's New page draws its images with WebImage; an image given other bytes of the same size kept the old one.
  @Test
  fun `an image given other bytes shows them`() {
    fun gif(rgb: Int): ByteArray = ByteArrayOutputStream().also { out ->
      val image = BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB)
      for (x in 0 until 20) for (y in 0 until 20) image.setRGB(x, y, rgb)
      ImageIO.write(image, "gif", out)
    }.toByteArray()
    val bytes = mutableStateOf(gif(0xFF0000))
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(40, 40, Density(1f))
      scene.setContent { ElnoviaContext.Root.WebImage(bytes = bytes.value) }
    }
    fun centre(expected: Int): Int {
      var rgb = 0
      for (attempt in 0 until 100) {
        SwingUtilities.invokeAndWait { rgb = Bitmap.makeFromImage(scene.render()).getColor(10, 10) and 0xFFFFFF }
        if (rgb == expected) break
        Thread.sleep(20)
      }
      return rgb
    }
    assertEquals(0xFF0000, centre(0xFF0000))
    bytes.value = gif(0x0000FF)
    assertEquals(0x0000FF, centre(0x0000FF), "the image of the old bytes is still shown")
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
