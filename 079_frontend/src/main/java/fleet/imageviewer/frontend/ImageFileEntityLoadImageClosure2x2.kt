/*
 * Streams a file's content with progress reports from the file service and records the outcome on
 * the image entity. Content and error messages each store a success or failure result in
 * ContentAttr, together with the given hash, inside one change block. Progress messages only set
 * the state flow, which keeps just the latest value, so intermediate reports may be overwritten
 * before they are read.
 */
package fleet.imageviewer.frontend

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.RpcResult
import fleet.kernel.change
import fleet.rpc.core.Blob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

internal class ImageFileEntityLoadImageClosure2x2(
  private val fsService: FsApi,
  private val fileAddress: FileAddress,
  private val progressUpdatingFlow: MutableStateFlow<LoadingMessage.Progress?>,
  private val image: ImageFileEntity,
  private val lastSeenHash: Blob?,
) : suspend (CoroutineScope, Job) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, job: Job) {
    fsService.readContentWithProgress(fileAddress.path).collect { message ->
      when (message) {
        is LoadingMessage.Content -> change {
          image[ImageFileEntity.ContentAttr] = RpcResult.success(message.content)
          image[ImageFileEntity.LastLoadedHashAttr] = lastSeenHash
        }
        is LoadingMessage.Error -> change {
          image[ImageFileEntity.ContentAttr] = RpcResult.failure(message.error)
          // The hash is written on failure as well as success, so either outcome records the same
          // hash as last loaded.
          image[ImageFileEntity.LastLoadedHashAttr] = lastSeenHash
        }
        is LoadingMessage.Progress -> progressUpdatingFlow.value = message
      }
    }
  }
}
