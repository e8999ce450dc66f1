package fleet.imageviewer.frontend

import fleet.common.FsService
import fleet.rpc.client.durable
import fleet.rpc.core.Blob
import kotlinx.coroutines.CoroutineScope

/**
 * Worker closure taking its inputs as a Triple; lastSeenHash is the content hash the load should
 * be tagged with once it finishes.
 */
internal class ImageFileEntityImageFileLoadingContentWorkerClosure1x2 : suspend (CoroutineScope, Triple<ImageFileEntity, FsService, Blob>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, t: Triple<ImageFileEntity, FsService, Blob>) {
    // Destructuring follows Triple order: first, second, third.
    val (image, fsService, lastSeenHash) = t
    // Loading is retried by the RPC layer if the connection drops
    durable {
      loadImage(image, fsService, lastSeenHash)
    }
  }
}
