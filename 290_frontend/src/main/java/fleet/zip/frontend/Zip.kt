/*
 * Loads a zip archive's entry list into a ZipFileEntity and shows it in a distraction-free editor
 * view. Archives on the local machine are opened with ZipFile on the IO dispatcher. Remote
 * archives are streamed through a channel filled by FsApi.readFile and read as a ZipInputStream.
 * Both paths end by writing an RpcResult into zipEntriesAttr inside change, and the content view
 * renders from that attribute.
 */
package fleet.zip.frontend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.FsApi
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.api.exec.ChannelInputStream
import fleet.api.toRpcResult
import fleet.common.document.FileSize
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.isOnLocalMachine
import fleet.frontend.ui.editor.distractionFreeModeView
import fleet.kernel.change
import fleet.navigation.common.api.ViewTypeId
import fleet.rpc.core.Blob
import fleet.util.async.catching
import fleet.util.channels.channels
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.takeWhile
import elnovia.ElnoviaContext
import elnovia.ui.withModifier
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

internal val ZipFileViewTypeId = ViewTypeId<ZipFileLocation>("zip")




@Composable
internal fun ElnoviaContext.zipView(zipFile: ZipFileEntity) {
  distractionFreeModeView {
    // Padding is set on three sides only, so the bottom inset stays zero.
    withModifier(
      Modifier
        .background(getTheme(this)[ThemeKeys.editorBackground])
        .padding(start = 8.dp, top = 8.dp, end = 8.dp)
    ) {
      zipContentView(zipFile)
    }
  }
}

/**
 * The archive's entries: a spinner while they load, an error view when loading failed, and a
 * searchable list of the entries once they are there.
 */
@Composable
internal fun ElnoviaContext.zipContentView(zipFile: ZipFileEntity) {
  ZipZipViewClosure1x1(zipFile).invoke(this)
}

/**
 * Opens the local archive behind [zip]; blocking, so callers run it on the IO dispatcher.
 */
internal fun openZipFile(zip: ZipFileEntity): ZipFile =
  ZipFile(zip.fileEntity.fileAddress.path.toNio().toFile())

/**
 * One chunk read from a remote archive: its bytes, or null when the read failed, in which case
 * the failure is stored as the entity's entries so the view shows the error.
 */
internal suspend fun blobOf(chunk: RpcResult<Blob, IOError>, zip: ZipFileEntity): Blob? =
  when (chunk) {
    is RpcResult.Success -> chunk.value
    is RpcResult.Failure -> {
      change {
        zip[ZipFileEntity.zipEntriesAttr] = RpcResult.failure(chunk.error)
      }
      null
    }
  }

internal suspend fun loadZipContent(zip: ZipFileEntity, fsService: FsApi, fileHash: Blob?) {
  if (zip.fileEntity.fileAddress.isOnLocalMachine()) {
    // catching captures any exception from opening or iterating the archive. toRpcResult then
    // turns it into IOError.Other, using the message or, if that is null, toString.
    val entries = catching {
      withContext(Dispatchers.IO) {
        // use closes the ZipFile once the list is built or iteration throws.
        openZipFile(zip)
      }.use { zipFile ->
        buildList {
          for (entry in zipFile.entries()) {
            this += ZipEntryData(
              entry.name,
              FileSize(entry.size),
              entry.time
            )
          }
        }
      }
    }.toRpcResult { e -> IOError.Other(e.message ?: e.toString()) }

    change {
      zip[ZipFileEntity.zipEntriesAttr] = entries
      // Only this local branch records the file hash alongside the entries.
      zip[ZipFileEntity.lastLoadedHashAttr] = fileHash
    }
  }
  else {
    // readFile fills the sender with chunks, and the receiver side is consumed below as a flow.
    val (sender, receiver) = channels<RpcResult<Blob, IOError>>()
    when (val result = fsService.readFile(zip.fileEntity.fileAddress.path, sender)) {
      is RpcResult.Success -> {
        val readingFlow = receiver.consumeAsFlow()
          .map { chunk -> blobOf(chunk, zip) }
          .takeWhile { it != null }  // a null chunk ends the stream
          .filterNotNull()

        val entries = catching {
          buildList {
            // ZipInputStream reads local headers in stream order, so a sequential stream of chunks
            // is enough.
            ZipInputStream(ChannelInputStream(readingFlow)).use { zipStream ->
              while (true) {
                val entry: ZipEntry = zipStream.nextEntry ?: break

                this@buildList += ZipEntryData(
                  entry.name,
                  FileSize(entry.size),
                  entry.time
                )

                // closeEntry skips the rest of the entry's data so that nextEntry can reach the
                // following header.
                zipStream.closeEntry()
              }
            }
          }
        }.toRpcResult { e -> IOError.Other(e.message ?: e.toString()) }

        change {
          zip[ZipFileEntity.zipEntriesAttr] = entries
        }
      }

      is RpcResult.Failure -> {
        // readFile failed outright, so its error becomes the stored entries and the receiver is
        // never read.
        change {
          zip[ZipFileEntity.zipEntriesAttr] = RpcResult.failure(result.error)
        }
      }
    }
  }
}
