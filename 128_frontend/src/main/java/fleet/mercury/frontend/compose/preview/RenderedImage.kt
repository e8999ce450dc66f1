/*
 * A sealed set of Compose-immutable states for one named preview image. Ready and Loading may hold
 * no bitmap, while Error holds only a message.
 */
package fleet.mercury.frontend.compose.preview

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.ImageBitmap

@Immutable
sealed class RenderedImage {

  abstract val name: String

  @Immutable
  class Ready(
    override val name: String,
    val image: ImageBitmap?,
  ) : RenderedImage()

  @Immutable
  class Loading(
    override val name: String,
    val image: ImageBitmap?,
  ) : RenderedImage()

  @Immutable
  class Error(
    override val name: String,
    val message: String,
  ) : RenderedImage()

}
