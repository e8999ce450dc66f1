/*
 * Downloads the task's dependency from its uri and optionally extracts the archive. On non-Windows
 * hosts it then marks the listed files executable. Finally it writes the task's version into a
 * dependency.version file. Progress goes to progressChannel, with -1 sent after each phase and
 * null sent at the end. A failed download or extraction returns early, so no version file is
 * written and null is not sent.
 */
package fleet.workspace.run.api.download

import fleet.api.Checksum
import fleet.api.ExtractionMode
import fleet.api.FileAddress
import fleet.api.createFileThrowing
import fleet.api.exists
import fleet.api.isWindows
import fleet.api.ProtocolPath
import fleet.common.ArchiveService
import fleet.common.DownloadService
import fleet.common.FsService
import fleet.common.fs.service
import fleet.protocol.run.DownloadRunTask
import fleet.rpc.core.Blob
import fleet.workspace.run.api.download.DownloadLauncher.Companion.toBlob

import kotlin.properties.Delegates
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.coroutineScope

internal suspend fun DownloadRunTask.updateDependency(downloadApi: DownloadService,
                                                     progressChannel: SendChannel<Float?>,
                                                     messageChannel: SendChannel<Blob>,
                                                     projectRoot: FileAddress,
                                                     fsApi: FsService) {
  coroutineScope {
    // path is assigned only on a Complete event; inited guards later reads, since a notNull
    // delegate throws if read before assignment.
    var path: ProtocolPath by Delegates.notNull()
    var inited = false

    downloadApi.download(uri, Checksum.NotValidated).collect { event ->
      when (event) {
        is DownloadEvent.State ->
          progressChannel.trySend(event.progress)
        is DownloadEvent.Complete -> {
          path = event.file.address.path
          inited = true
        }
        is DownloadEvent.Fault ->
          messageChannel.trySend(("\n" + event.error.message + "\n").toBlob())
      }
    }
    // -1 resets the progress indicator
    progressChannel.trySend(-1f)
    // Without a Complete event the download produced no file, so only a newline is sent and the
    // task ends.
    if (!inited) {
      messageChannel.trySend("\n".toBlob())
      return@coroutineScope
    }

    val parent = requireNotNull(path.parent()) { "No parent for $path" }
    // The version file sits beside the download, e.g. /deps/tool.zip gives
    // /deps/dependency.version, whether or not it is unpacked.
    val versionPath = parent.child("dependency.version")

    val actualPath = if (unzip) {
      messageChannel.send("Unpacking...\n".toBlob())
      val unzipService = requireNotNull(projectRoot.hostId.service<ArchiveService>()) { "Cannot find ArchiveService for $projectRoot" }
      // The target is the archive path without its extension, e.g. /deps/tool.zip becomes
      // /deps/tool; anything already there is deleted recursively.
      val pathWithoutExt = path.dropExt()
      if (fsApi.exists(pathWithoutExt)) {
        fsApi.delete(pathWithoutExt, true)
      }
      var extractFailed = false
      unzipService.extract(path, pathWithoutExt, ExtractionMode.CleanTargetDirectoryIfExists).collect { event ->
        when (event) {
          is ExtractEvent.Start -> {}
          is ExtractEvent.Progress -> progressChannel.trySend(event.value)
          is ExtractEvent.Complete -> progressChannel.trySend(-1f)
          is ExtractEvent.Fault -> { extractFailed = true }
        }
      }
      progressChannel.trySend(-1f)
      // On a fault the archive is kept and no version file is written.
      if (extractFailed) return@coroutineScope
      // the downloaded archive is no longer needed once extracted
      fsApi.delete(path, false)
      pathWithoutExt
    }
    else {
      path
    }
    if (!fsApi.os.isWindows) {
      // Each relative path is resolved against actualPath, which is the extracted directory or the
      // downloaded file itself.
      executablePaths.forEach { relativePath ->
        fsApi.setExecutable(actualPath.resolveChild(relativePath), true)
      }
    }
    fsApi.createFileThrowing(versionPath, version.toByteArray())
    // null signals completion
    progressChannel.send(null)
  }
}
