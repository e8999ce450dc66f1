/*
 * Defines a database entity that tracks the loading of one binary file as an image: its file
 * reference, the hash it was last loaded for, the load result and byte counts. A worker watches
 * every such entity and starts a load only when the file's current hash differs from the last
 * loaded one. loadImage runs a progress updater next to the content load, and the two share one
 * state flow. readContentWithProgress streams the file's bytes through a channel into a buffer and
 * emits either the full content or an error.
 */
package fleet.imageviewer.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.IOError
import fleet.api.RpcResult
import fleet.common.fs.BinaryFileEntity
import fleet.rpc.core.Blob

import kotlinx.serialization.builtins.ByteArraySerializer
import kotlinx.serialization.builtins.serializer
import fleet.api.FsApi
import fleet.api.ProtocolPath
import fleet.common.fs.fsService
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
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

data class ImageFileEntity(override val eid: EID) : Entity {

  val fileEntity: BinaryFileEntity by FileEntityAttr

  /**
   * Hash of the last loaded content.
   */
  val lastLoadedHash: Blob? by LastLoadedHashAttr

  /**
   * Result of the latest content load, success or error.
   */
  val content: RpcResult<ByteArray, IOError>? by ContentAttr

  /**
   * Number of bytes loaded so far.
   */
  val loadedBytes: Int? by loadedBytesAttr

  /**
   * Total size of the file in bytes.
   */
  val totalBytes: Int? by totalBytesAttr

  companion object : EntityType<ImageFileEntity>(ImageFileEntity::class, ::ImageFileEntity) {
    /**
     * Required reference flagged CASCADE_DELETE_BY, so deleting the referenced BinaryFileEntity
     * also deletes this entity.
     */
    val FileEntityAttr: Attributes<ImageFileEntity>.Required<BinaryFileEntity> = requiredRef(
      "fileEntity",
      RefFlags.CASCADE_DELETE_BY
    )

    /**
     * The worker compares this value with fileEntity.lastSeenHash to decide whether a reload is
     * needed.
     */
    val LastLoadedHashAttr: Attributes<ImageFileEntity>.Optional<Blob> = optionalValue(
      "lastLoadedHash",
      Blob.serializer()
    )

    /**
     * Stores either outcome: the bytes on success, or the IOError on failure.
     */
    val ContentAttr: Attributes<ImageFileEntity>.Optional<RpcResult<ByteArray, IOError>> = optionalValue(
      "content",
      RpcResult.serializer(ByteArraySerializer(), IOError.serializer())
    )

    val loadedBytesAttr: Attributes<ImageFileEntity>.Optional<Int> = optionalValue("loadedBytes", Int.serializer())

    val totalBytesAttr: Attributes<ImageFileEntity>.Optional<Int> = optionalValue("totalBytes", Int.serializer())
  }
}

fun ContributionScope.imageFileLoadingContentWorker() = worker("load image file content") {
  each(ImageFileEntity)
    .mapNotNull { imageFile ->
      val content = imageFile.fileEntity.fileAddress.fsService()
      // Entities whose address resolves to no fs service are dropped, so no load is launched for
      // them.
      val fsService = when {
                        content != null -> content
                        else -> return@mapNotNull null
                      }
      // A failed hash lookup becomes null. Example: lastLoadedHash H with lastSeenHash H is
      // skipped, while a change to H2 passes through and reloads. A null lastLoadedHash always
      // loads.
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
  // coroutineScope keeps loadImage from returning while the launched updater coroutine is still a
  // running child.
  coroutineScope {
    val imageFile = image.fileEntity.fileAddress
    // Shared by the updater and loadImageContent. It is null until any progress is recorded.
    val state = MutableStateFlow<LoadingMessage.Progress?>(value = null)
    launch(block = loadImageProgressUpdater(state = state, image = image)).use { _ ->
      loadImageContent(fsService = fsService, path = imageFile, progressState = state,
                       imageFile = image,
                       hash = lastSeenHash)
    }
  }
}

/**
 * The flow is cold, so nothing is read from the file until a collector starts.
 */
private suspend fun readContentWithProgress(fsService: FsApi, path: ProtocolPath): Flow<LoadingMessage> {
  return flow {
    // The write end goes to the fs call and the read end is drained here. consume cancels the read
    // end once its block ends.
    val (write, read) = channels<RpcResult<Blob, IOError>>()
    read.consume {
      when (val attrs = fsService.readFileWithAttributes(path = path, byteStream = write)) {
        is RpcResult.Failure -> {
          // On failure no bytes are read and only the error is emitted.
          emit(LoadingMessage.Error(error = attrs.error))
        }
        is RpcResult.Success -> {
          // The total length from the file's attributes is handed to mapNotNullFlow along with the
          // buffer.
          val total = attrs.value.length.toInt()
          ByteArrayOutputStream().use { baos ->
            val error = read.consumeAsFlow()
              .mapNotNullFlow(out = baos, scope = this@flow, total = total)
              .firstOrNull()
            // A null result means every chunk went into baos, so its bytes are emitted as the
            // content.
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
