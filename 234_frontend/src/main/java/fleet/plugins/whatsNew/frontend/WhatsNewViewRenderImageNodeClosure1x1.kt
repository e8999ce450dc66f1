package fleet.plugins.whatsNew.frontend

import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell

/**
 * Loads the image and stores it in [imageBytesState] when loading succeeded.
 */
internal class WhatsNewViewRenderImageNodeClosure1x1(
  private val src: String,
  private val imageBytesState: StateCell<ImageBytes?>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // A null result leaves the state as it was, so a failed load keeps the placeholder up.
    getImage(src)?.let { resp ->
      imageBytesState.update { resp }
    }
  }
}
