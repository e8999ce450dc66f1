/*
 * Reads progress values from a state flow, samples them at most once every 50 ms, and writes their
 * loaded and total byte counts into the image entity inside a change block.
 */
package fleet.imageviewer.frontend

import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.sample

internal class ImageFileEntityLoadImageClosure2x1(
  private val progressUpdatingFlow: MutableStateFlow<LoadingMessage.Progress?>,
  private val image: ImageFileEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Throttles progress updates before writing them to the entity
    progressUpdatingFlow
      .sample(50L)
      .collect { progress ->
        change {
          // A null progress clears both attributes, because progress?.loaded and progress?.total
          // are then null.
          image[ImageFileEntity.loadedBytesAttr] = progress?.loaded
          image[ImageFileEntity.totalBytesAttr] = progress?.total
        }
      }
  }
}
