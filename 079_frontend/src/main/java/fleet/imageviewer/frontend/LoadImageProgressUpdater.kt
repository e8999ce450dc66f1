package fleet.imageviewer.frontend

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The job that writes the load progress of [image] from [state] into the entity, at most once per
 * 50 ms.
 */
internal fun loadImageProgressUpdater(
  state: MutableStateFlow<LoadingMessage.Progress?>,
  image: ImageFileEntity,
): suspend CoroutineScope.() -> Unit =
  ImageFileEntityLoadImageClosure2x1(state, image)
