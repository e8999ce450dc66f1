package fleet.frontend.ui.help

import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.workspace.LogCollector
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.all
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

/**
 * Zips the topology and every log that the LogCollector services of the workspace report into a
 * new temporary file and returns its path.
 */
internal suspend fun collectWorkspaceLogs(): Path {
  val topology = TopologyEndpointEntity.all().joinToString(separator = "\n", transform = LogsActionsCollectTopologyClosure2)
  val logs = ArrayList<CollectedLog>()
  for (service in LogCollector.all()) {
    service.api.collectLogs().collect(LogListCollector(FlowCollector { logs.add(it) }, service))
  }
  val zipFile = withContext(Dispatchers.IO) { Files.createTempFile("fleet-logs-", ".zip") }
  val zos = withContext(Dispatchers.IO) { ZipOutputStream(Files.newOutputStream(zipFile)) }
  try {
    runInterruptible(Dispatchers.IO, LogsActionsCollectWorkspaceLogsClosure2x5(zos, topology))
    val visitedLogs = HashSet<Pair<HostId, ProtocolPath>>()
    for (log in logs) {
      if (!visitedLogs.add(log.host to log.file.logFile.path)) continue
      val entry = ZipEntry("${log.componentName}/${log.file.relativePath}")
      runInterruptible(Dispatchers.IO, LogsActionsCollectWorkspaceLogsClosure2x8x1x4(zos, entry))
      log.service.fetchLogFile(log.file.logFile).collect(LogsActionsCollectWorkspaceLogsClosure2x8x1x5(zos))
    }
  }
  finally {
    withContext(Dispatchers.IO) { zos.close() }
  }
  return zipFile
}

/**
 * Zips every file under [directory] into [zipFile] (replaced if it exists), each entry named by its path relative to
 * [directory] with `/` between folders, in path order.
 */
fun zipDirectory(directory: File, zipFile: File) {
  val root = directory.toPath()
  ZipOutputStream(Files.newOutputStream(zipFile.toPath())).use { zos ->
    Files.walk(root).use { paths ->
      paths.filter { Files.isRegularFile(it) }.sorted().forEach { file ->
        zos.putNextEntry(ZipEntry(root.relativize(file).joinToString("/")))
        Files.copy(file, zos)
        zos.closeEntry()
      }
    }
  }
}
