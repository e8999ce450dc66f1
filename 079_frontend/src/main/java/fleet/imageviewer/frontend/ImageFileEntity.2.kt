package fleet.imageviewer.frontend

import fleet.api.FsApi
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.common.fs.fsService
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.rpc.core.Blob
import fleet.util.async.use
import fleet.util.channels.channels

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

fun ContributionScope.imageFileLoadingContentWorker() = worker("load image file content") {
  each(ImageFileEntity)
    .mapNotNull { imageFile ->
      val content = imageFile.fileEntity.fileAddress.fsService()
      // Files with no file-system service are dropped here and never loaded.
      val fsService = when {
                        content != null -> content
                        else -> return@mapNotNull null
                      }
      // When both hashes are null this check fails, so an image with no known hash is loaded again
      // every time it is matched.
      val lastSeenHash = imageFile.fileEntity.lastSeenHash?.getOrNull()
      // skip images whose content is already loaded for the current hash
      if (imageFile.lastLoadedHash != null && imageFile.lastLoadedHash == lastSeenHash) null
      else Triple(imageFile, fsService, lastSeenHash)
    }
    .launchOnEach { (image, fsService, lastSeenHash) ->
      loadImage(image = image, fsService = fsService, lastSeenHash = lastSeenHash)
    }
}

internal suspend fun loadImage(image: ImageFileEntity,
                              fsService: FsApi,
                              lastSeenHash: Blob?) {
  coroutineScope {
    val imageFile = image.fileEntity.fileAddress
    val state = MutableStateFlow(value = null)
    // The progress updater shares the state flow with the loader. coroutineScope does not return
    // until this launched job completes.
    launch(block = loadImageProgressUpdater(state = state, image = image)).use { _ ->
      loadImageContent(fsService = fsService, path = imageFile, progressState = state,
                       imageFile = image,
                       hash = lastSeenHash)
    }
  }
}

private suspend fun readContentWithProgress(fsService: FsApi, path: ProtocolPath): Flow<LoadingMessage> {
  return flow {
    val (write, read) = channels<ByteBuffer>()
    // consume cancels the read side when this block ends, whether it ends normally or by
    // exception.
    read.consume {
      when (val attrs = fsService.readFileWithAttributes(path = path, fileOutputStream = write)) {
        is RpcResult.Failure -> {
          // A failed read emits only the error, and no content message follows.
          emit(LoadingMessage.Error(error = attrs.error))
        }
        is RpcResult.Success -> {
          val total = attrs.value.length.toInt()
          ByteArrayOutputStream().use { baos ->
            val error = read.consumeAsFlow()
              .mapNotNullFlow(out = baos, scope = this@flow, total = total)
              .firstOrNull()
            // firstOrNull stops at the first element the mapped chunk flow yields. Null means it
            // yielded none, so the collected bytes are emitted as content.
            if (error == null) {
              emit(value = LoadingMessage.Content(content = baos.toByteArray()))
            }
            else {
              emit(value = LoadingMessage.Error(error = error))
            }
          }
        }
      }
    }
  }
}
