/*
 * Declares a remote API whose collectLogs stream lists log entries, each carrying a LogFile handle
 * that fetchLogFile can turn into a stream of content blobs.
 */
package fleet.api.workspace

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.core.Blob

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.Serializable

@Rpc interface LogCollector : RemoteApi<LogCollectorMeta> {
  @Serializable
  data class LogFile(val path: ProtocolPath)

  @Serializable
  data class RemoteLog(val relativePath: String, val ctime: Long?, val atime: Long?, val mtime: Long?, val logFile: LogFile)

  suspend fun collectLogs(): Flow<RemoteLog>

  suspend fun fetchLogFile(logFile: LogFile): Flow<Blob>

  suspend fun workspaceLogsLocation(): FileAddress

  suspend fun workspaceBackendLogsLocation(): FileAddress

  /**
   * The companion object itself serves as this interface's ApiKey, built with the LogCollectorMeta
   * serializer.
   */
  companion object : ApiKey<LogCollector> by ApiKey(metaSerializer = LogCollectorMeta.serializer())
}
