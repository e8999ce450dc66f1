/*
 * Keeps the latest preview image for each name in Compose state. subscribeForImages collects the
 * session's image flow on the IO dispatcher and writes each image on the Main dispatcher,
 * suspending for as long as that flow runs.
 */
package fleet.mercury.frontend.compose.preview

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import fleet.mercury.common.compose.preview.ComposePreviewRenderSession
import fleet.mercury.protocol.compose.preview.PreviewImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreviewFrontendImagesViewModel {

  private var state by mutableStateOf(emptyMap<String, PreviewImage>())

  suspend fun subscribeForImages(session: ComposePreviewRenderSession) {
    withContext(Dispatchers.IO) {
      observePreviewImages(session).collect { previewImage ->
        withContext(Dispatchers.Main) {
          logger.debug { "add image for ${previewImage.name}" }
          // Builds a new map instead of mutating the old one, so the state sees a new value; an
          // image with a repeated name replaces the earlier one.
          state = state + (previewImage.name to previewImage)
        }
      }
    }
  }

  fun getImageCollection(): Map<String, PreviewImage> = state
}
