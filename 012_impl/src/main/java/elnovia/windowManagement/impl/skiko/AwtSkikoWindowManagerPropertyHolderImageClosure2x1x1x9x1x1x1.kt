package elnovia.windowManagement.impl.skiko

import java.awt.Image
import java.awt.Toolkit

/** The image of the file at imagePath, loaded by toolkit (lazily: a missing file gives an empty image). */
class AwtSkikoWindowManagerPropertyHolderImageClosure2x1x1x9x1x1x1(
  private val toolkit: Toolkit,
  private val imagePath: String,
) : () -> Image {
  override fun invoke(): Image = toolkit.createImage(imagePath)
}
