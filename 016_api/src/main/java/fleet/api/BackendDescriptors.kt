package fleet.api

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.util.ExceptionEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/** Describes [BackendServiceApi] to the rpc layer. */
@Suppress("UNCHECKED_CAST")
object BackendServiceApiRemoteApiDescriptorImpl : RemoteApiDescriptor<BackendServiceApi> {
  override val apiFqn: String = "fleet.api.BackendServiceApi"
  private val progressId = ParameterDescriptor("progressId", RemoteKind.Data(BackendProgressId.serializer()))
  private val unit = RemoteKind.Data(Unit.serializer())

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "getInfo" -> RpcSignature(methodName, arrayOf(), RemoteKind.Data(BackendInfo.serializer()))
    "subscribeForProgresses" -> RpcSignature(methodName, arrayOf(), RemoteKind.Flow(RemoteKind.Data(ListSerializer(BackendProgress.serializer()))))
    "cancelProgress", "pauseProgress", "resumeProgress" -> RpcSignature(methodName, arrayOf(progressId), unit)
    "subscribeForStatusUpdates" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer()))),
                                                RemoteKind.Flow(RemoteKind.Data(BackendStatus.serializer())))
    "sayGoodbye" -> RpcSignature(methodName, arrayOf(), unit)
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: BackendServiceApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "getInfo" -> impl.getInfo()
    "subscribeForProgresses" -> impl.subscribeForProgresses()
    "cancelProgress" -> impl.cancelProgress(args[0] as BackendProgressId)
    "pauseProgress" -> impl.pauseProgress(args[0] as BackendProgressId)
    "resumeProgress" -> impl.resumeProgress(args[0] as BackendProgressId)
    "subscribeForStatusUpdates" -> impl.subscribeForStatusUpdates(args[0] as ProjectRootId)
    "sayGoodbye" -> impl.sayGoodbye()
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): BackendServiceApi = object : BackendServiceApi {
    override suspend fun getInfo() = proxy("getInfo", arrayOf()) as BackendInfo
    override suspend fun subscribeForProgresses() = proxy("subscribeForProgresses", arrayOf()) as Flow<List<BackendProgress>>
    override suspend fun cancelProgress(progressId: BackendProgressId) { proxy("cancelProgress", arrayOf(progressId)) }
    override suspend fun pauseProgress(progressId: BackendProgressId) { proxy("pauseProgress", arrayOf(progressId)) }
    override suspend fun resumeProgress(progressId: BackendProgressId) { proxy("resumeProgress", arrayOf(progressId)) }
    override suspend fun subscribeForStatusUpdates(projectId: ProjectRootId) = proxy("subscribeForStatusUpdates", arrayOf(projectId)) as Flow<BackendStatus>
    override suspend fun sayGoodbye() { proxy("sayGoodbye", arrayOf()) }
  }
}

/** Describes [DiagnosticsApi] to the rpc layer. */
@Suppress("UNCHECKED_CAST")
object DiagnosticsApiRemoteApiDescriptorImpl : RemoteApiDescriptor<DiagnosticsApi> {
  override val apiFqn: String = "fleet.api.DiagnosticsApi"
  private val unit = RemoteKind.Data(Unit.serializer())

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "getWorkspaceConnectionInfo" -> RpcSignature(methodName, arrayOf(), RemoteKind.Data(DiagnosticsConnectionInfo.serializer()))
    "subscribeToCpuUsage", "subscribeToProcessCpuUsage" -> RpcSignature(methodName, arrayOf(), RemoteKind.Flow(RemoteKind.Data(CpuUsage.serializer())))
    "subscribeToMemoryUsage", "subscribeToProcessMemoryUsage" -> RpcSignature(methodName, arrayOf(), RemoteKind.Flow(RemoteKind.Data(MemoryUsage.serializer())))
    "configureAdditionalLogging" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("configText", RemoteKind.Data(String.serializer().nullable))), unit)
    "threadDump" -> RpcSignature(methodName, arrayOf(), RemoteKind.Data(String.serializer()))
    "subscribeToBackendExceptions" -> RpcSignature(methodName, arrayOf(), RemoteKind.Flow(RemoteKind.Data(ExceptionEvent.serializer())))
    "invalidateCaches" -> RpcSignature(methodName, arrayOf(), RemoteKind.Data(BackendRestartNeeded.serializer()))
    "throwException" -> RpcSignature(methodName, arrayOf(), unit)
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: DiagnosticsApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "getWorkspaceConnectionInfo" -> impl.getWorkspaceConnectionInfo()
    "subscribeToCpuUsage" -> impl.subscribeToCpuUsage()
    "subscribeToProcessCpuUsage" -> impl.subscribeToProcessCpuUsage()
    "subscribeToMemoryUsage" -> impl.subscribeToMemoryUsage()
    "subscribeToProcessMemoryUsage" -> impl.subscribeToProcessMemoryUsage()
    "configureAdditionalLogging" -> impl.configureAdditionalLogging(args[0] as String?)
    "threadDump" -> impl.threadDump()
    "subscribeToBackendExceptions" -> impl.subscribeToBackendExceptions()
    "invalidateCaches" -> impl.invalidateCaches()
    "throwException" -> impl.throwException()
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): DiagnosticsApi = object : DiagnosticsApi {
    override suspend fun getWorkspaceConnectionInfo() = proxy("getWorkspaceConnectionInfo", arrayOf()) as DiagnosticsConnectionInfo
    override suspend fun subscribeToCpuUsage() = proxy("subscribeToCpuUsage", arrayOf()) as Flow<CpuUsage>
    override suspend fun subscribeToProcessCpuUsage() = proxy("subscribeToProcessCpuUsage", arrayOf()) as Flow<CpuUsage>
    override suspend fun subscribeToMemoryUsage() = proxy("subscribeToMemoryUsage", arrayOf()) as Flow<MemoryUsage>
    override suspend fun subscribeToProcessMemoryUsage() = proxy("subscribeToProcessMemoryUsage", arrayOf()) as Flow<MemoryUsage>
    override suspend fun configureAdditionalLogging(configText: String?) { proxy("configureAdditionalLogging", arrayOf(configText)) }
    override suspend fun threadDump() = proxy("threadDump", arrayOf()) as String
    override suspend fun subscribeToBackendExceptions() = proxy("subscribeToBackendExceptions", arrayOf()) as Flow<ExceptionEvent>
    override suspend fun invalidateCaches() = proxy("invalidateCaches", arrayOf()) as BackendRestartNeeded
    override suspend fun throwException() { proxy("throwException", arrayOf()) }
  }
}
