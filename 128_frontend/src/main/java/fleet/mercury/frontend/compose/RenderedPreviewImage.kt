package fleet.mercury.frontend.compose

import androidx.compose.ui.graphics.ImageBitmap

/**
 * One decoded preview image with its caption; the bitmap is null when the image data could not be
 * decoded.
 */
data class RenderedPreviewImage(
  val imageBitmap: ImageBitmap?,
  val name: String,
)
