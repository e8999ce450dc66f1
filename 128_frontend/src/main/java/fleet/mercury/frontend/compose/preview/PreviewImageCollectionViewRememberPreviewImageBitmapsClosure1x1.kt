/*
 * A suspend function object that ignores its coroutine scope, reads the captured map once per call
 * and writes one new value into the shared list state.
 */
package fleet.mercury.frontend.compose.preview

import androidx.compose.runtime.MutableState
import fleet.mercury.protocol.compose.preview.PreviewImage
import kotlinx.coroutines.CoroutineScope

// Turns the received preview images into renderable bitmaps and publishes them as a fresh list.
internal class PreviewImageCollectionViewRememberPreviewImageBitmapsClosure1x1(
  private val imageCollection: Map<String, PreviewImage>,
  private val list: MutableState<RenderedImageList>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // mapValues keeps every name as its key and keeps the map's order; only the values are
    // converted.
    val map = imageCollection
      .mapValues { (name, image) ->
        when (image) {
          is PreviewImage.Ready -> {
            // The bitmap stays null when the protocol image or its bytes are null, so readers of
            // Ready and Loading must handle a missing picture.
            RenderedImage.Ready(name, image.image?.bytes?.toImageBitmap())
          }
          is PreviewImage.Error -> {
            RenderedImage.Error(name, image.message)
          }
          is PreviewImage.Loading -> {
            RenderedImage.Loading(name, image.image?.bytes?.toImageBitmap())
          }
        }
      }
    // Assigning a whole new RenderedImageList lets Compose readers of this state see the change.
    list.value = RenderedImageList(map, false)
  }
}
