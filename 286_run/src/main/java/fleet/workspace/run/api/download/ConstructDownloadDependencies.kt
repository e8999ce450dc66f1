package fleet.workspace.run.api.download

import fleet.api.FileAddress
import fleet.api.exists
import fleet.api.readFile
import fleet.common.topology.Host
import fleet.protocol.run.DownloadRunTask
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json

/**
 * The download tasks still to run for [dependencies] on the host of [workingDir], and the path each
 * dependency will have there once downloaded (unpacked ones without their archive extension), in the
 * order given. A dependency whose path exists and whose version file holds its version is not
 * downloaded again.
 */
suspend fun constructDownloadDependencies(workingDir: FileAddress, vararg dependencies: DownloadRunTask): DownloadDependencies {
  val host = requireNotNull(Host.lookup(workingDir.hostId)) { "Unknown host of $workingDir" }
  val fs = host.fs.fs
  val tasks = mutableListOf<RunTask>()
  val paths = mutableListOf<String>()
  for (dependency in dependencies) {
    val cachePath = requireNotNull(host.download.fetchCacheInfo(dependency.uri).path) { "No cache path for ${dependency.uri}" }
    val actualPath = if (dependency.unzip) cachePath.dropExt() else cachePath
    val versionFile = cachePath.parent()?.child("dependency.version")
    val installedVersion = versionFile?.let { fs.readFile(it).getOrNull()?.decodeToString() }
    if (!fs.exists(actualPath) || installedVersion?.trim() != dependency.version) {
      tasks.add(RunTask(title = "Download ${dependency.name}",
                        type = DownloadRunTask.TYPE,
                        workingDir = workingDir,
                        task = Json.encodeToJsonElement(DownloadRunTask.serializer(), dependency)))
    }
    paths.add(actualPath.joinToString())
  }
  return DownloadDependencies(tasks, paths)
}
