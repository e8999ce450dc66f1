package fleet.api.workspace

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.rpc.core.Blob
import fleet.rpc.core.BlobSerializer
import fleet.rpc.core.InstanceId
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.Serializable

/** What a log collector announces: the component whose logs it serves and its main log file. */
@Serializable
data class LogCollectorMeta(val project: String, val file: ProtocolPath) {
  val componentName: String get() = project
}

val LOG_COLLECTOR_SERVICE_ID: InstanceId = InstanceId("fleet.api.workspace.LogCollector")

/** Describes [LogCollector] to the rpc layer. */
@Suppress("UNCHECKED_CAST")
object LogCollectorRemoteApiDescriptorImpl : RemoteApiDescriptor<LogCollector> {
  override val apiFqn: String = "fleet.api.workspace.LogCollector"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "collectLogs" -> RpcSignature(methodName, arrayOf(), RemoteKind.Flow(RemoteKind.Data(LogCollector.RemoteLog.serializer())))
    "fetchLogFile" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("logFile", RemoteKind.Data(LogCollector.LogFile.serializer()))),
                                   RemoteKind.Flow(RemoteKind.Data(BlobSerializer)))
    "workspaceLogsLocation", "workspaceBackendLogsLocation" -> RpcSignature(methodName, arrayOf(), RemoteKind.Data(FileAddress.serializer()))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: LogCollector, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "collectLogs" -> impl.collectLogs()
    "fetchLogFile" -> impl.fetchLogFile(args[0] as LogCollector.LogFile)
    "workspaceLogsLocation" -> impl.workspaceLogsLocation()
    "workspaceBackendLogsLocation" -> impl.workspaceBackendLogsLocation()
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): LogCollector = object : LogCollector {
    override suspend fun collectLogs() = proxy("collectLogs", arrayOf()) as Flow<LogCollector.RemoteLog>
    override suspend fun fetchLogFile(logFile: LogCollector.LogFile) = proxy("fetchLogFile", arrayOf(logFile)) as Flow<Blob>
    override suspend fun workspaceLogsLocation() = proxy("workspaceLogsLocation", arrayOf()) as FileAddress
    override suspend fun workspaceBackendLogsLocation() = proxy("workspaceBackendLogsLocation", arrayOf()) as FileAddress
  }
}
