package fleet.imageviewer.frontend

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.rpc.core.Blob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.job

/**
 * Reads the image at [path] through [fsService] and stores the bytes (or the read error) in
 * [imageFile] together with [hash], passing the progress on to [progressState] meanwhile.
 */
internal suspend fun loadImageContent(
  fsService: FsApi,
  path: FileAddress,
  progressState: MutableStateFlow<LoadingMessage.Progress?>,
  imageFile: ImageFileEntity,
  hash: Blob?,
) {
  coroutineScope {
    ImageFileEntityLoadImageClosure2x2(fsService, path, progressState, imageFile, hash).invoke(this, coroutineContext.job)
  }
}
