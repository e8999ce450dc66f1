/*
 * Downloads a dependency for a run task, optionally unpacks it and then writes a version file to
 * mark it installed, reporting progress and messages over the two channels along the way.
 * DownloadLauncherUpdateDependency2Collector consumes the download flow. It hands the final path
 * back through a callback and sets the shared inited flag once the size is known.
 * DownloadLauncherUpdateDependency2ActualPathCollector turns extraction events into progress. The
 * dependency.version file beside the download is written last, and a final null on the progress
 * channel ends the report.
 */
package fleet.workspace.run.api.download

import fleet.api.Checksum
import fleet.api.ExtractionMode
import fleet.api.FsApi
import fleet.api.ProtocolPath
import fleet.api.createFileThrowing
import fleet.api.exists
import fleet.api.isWindows
import fleet.common.topology.Host
import fleet.protocol.run.DownloadRunTask
import fleet.rpc.core.Blob
import kotlin.jvm.internal.Ref
import kotlin.properties.Delegates
import kotlinx.coroutines.channels.SendChannel

internal suspend fun downloadLauncherUpdateDependency2(host : Host,
                                                       downloadRunTask : DownloadRunTask,
                                                       progressChannel : SendChannel<Float?>,
                                                       messageChannel : SendChannel<Blob>,
                                                       fs : FsApi) {
  // Only the collector's Done callback sets this, so if the flow finishes without a Done event,
  // reading it below throws.
  var path : ProtocolPath by Delegates.notNull()
  var inited = Ref.BooleanRef()
  host.download.download(downloadRunTask.uri, Checksum.NotValidated).collect(DownloadLauncherUpdateDependency2Collector(progressChannel, { path = it }, inited, messageChannel))
  progressChannel.trySend(-1F)
  // The collector's size message ends with a newline; when no size was ever reported, this bare
  // newline is sent in its place.
  if (!inited.element) messageChannel.trySend(DownloadLauncher.toBlob("\n"))
  val versionFile = path.parent()?.child("dependency.version") ?: throw IllegalArgumentException("No parent for $path")
  val actualPath = if (downloadRunTask.unzip) {
    messageChannel.send(DownloadLauncher.toBlob("Unpacking...\n"))
    val unzipService = host.archive
    val unzipDir = path.dropExt()
    // The target directory is cleared before extracting, and the archive itself is deleted once
    // extraction succeeds.
    if (fs.exists(unzipDir)) {
      fs.delete(unzipDir, true)
    }
    unzipService.extract(path, unzipDir, ExtractionMode.CleanTargetDirectoryIfExists).collect(
      DownloadLauncherUpdateDependency2ActualPathCollector(progressChannel))
    progressChannel.trySend(-1F)
    fs.delete(path, false)
    unzipDir
  }
  else path
  if (!host.os.isWindows)
    for (executablePath in downloadRunTask.executablePaths) {
      fs.setExecutable(actualPath.resolveChild(executablePath), true)
    }
  fs.createFileThrowing(versionFile, downloadRunTask.version.toByteArray())
  progressChannel.send(null)
}
