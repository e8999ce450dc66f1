package elnovia.windowManagement.impl.skiko

import java.io.ByteArrayInputStream
import javax.imageio.ImageIO

internal class AwtSkikoWindowPropertyHolderClosure1x17(private val window: AwtSkikoWindow) : (List<ByteArray>) -> Unit {
  override fun invoke(it: List<ByteArray>) {
    window.icons = it
    // Images that cannot be decoded are left out.
    window.jFrame.iconImages = it.mapNotNull { bytes -> ImageIO.read(ByteArrayInputStream(bytes)) }
  }
}
