package fleet.workspace.logging

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.workspace.LogCollector
import fleet.common.currentWorkspaceOrDie
import fleet.dock.connectors.getAppLogsPath
import fleet.rpc.core.Blob
import fleet.util.UID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes
import kotlin.coroutines.coroutineContext
import kotlin.io.path.isRegularFile

/** Lists and streams the log files of the workspace process (the files under the app logs directory). */
internal class LogCollectorImpl : LogCollector {
  private suspend fun logsDir(): Path = requireNotNull(coroutineContext.getAppLogsPath()) { "no logs path in context" }

  private fun address(path: Path): FileAddress =
    FileAddress(currentWorkspaceOrDie().workspaceHostId, ProtocolPath.of(path.toString(), Os.local()))

  override suspend fun collectLogs(): Flow<LogCollector.RemoteLog> {
    val dir = logsDir()
    return flow {
      if (!Files.isDirectory(dir)) return@flow
      Files.walk(dir).use { paths ->
        paths.filter { it.isRegularFile() }.toList()
      }.forEach { path ->
        val attrs = Files.readAttributes(path, BasicFileAttributes::class.java)
        emit(LogCollector.RemoteLog(relativePath = dir.relativize(path).toString(),
                                    ctime = attrs.creationTime().toMillis(),
                                    atime = attrs.lastAccessTime().toMillis(),
                                    mtime = attrs.lastModifiedTime().toMillis(),
                                    logFile = LogCollector.LogFile(ProtocolPath.of(path.toString(), Os.local()))))
      }
    }.flowOn(Dispatchers.IO)
  }

  override suspend fun fetchLogFile(logFile: LogCollector.LogFile): Flow<Blob> {
    val path = logFile.path.toNio()
    return flow { LogCollectorImplFetchLogFileClosure2(Files.newInputStream(path)).invoke(this) }.flowOn(Dispatchers.IO)
  }

  override suspend fun workspaceLogsLocation(): FileAddress = address(logsDir())

  override suspend fun workspaceBackendLogsLocation(): FileAddress = address(logsDir().resolve("backend"))
}
