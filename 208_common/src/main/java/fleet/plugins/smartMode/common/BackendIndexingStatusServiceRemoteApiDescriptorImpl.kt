/*
 * Describes BackendIndexingStatusService for RPC. getSignature maps each method name to its
 * parameter serializers and return kind. call sends an incoming call by name to an implementation
 * cast to BackendIndexingStatusApi, with the arguments cast by position. clientStub wraps a proxy
 * function in a stub. The method names in getSignature and call must match, and an unknown name in
 * either one raises an error that names the service.
 */
package fleet.plugins.smartMode.common

import fleet.api.ProjectRootId
import fleet.plugins.smartMode.protocol.BackendIndexingStatusApi
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

object BackendIndexingStatusServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<BackendIndexingStatusService> {
  override val apiFqn: String
    get() {
      return "fleet.plugins.smartMode.common.BackendIndexingStatusService"
    }

  /**
   * Four methods take one ProjectRootId and return Unit. The subscription takes no arguments and
   * returns a flow of sets of ProjectRootId.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "reportBatchChangeStarted" -> RpcSignature("reportBatchChangeStarted", arrayOf( ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer()))), RemoteKind.Data(Unit.serializer()), )
    "reportBatchChangeFinished" -> RpcSignature("reportBatchChangeFinished", arrayOf( ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer()))), RemoteKind.Data(Unit.serializer()), )
    "subscribeForProjectsWithExplicitlySetIndexingStatus" -> RpcSignature("subscribeForProjectsWithExplicitlySetIndexingStatus", emptyArray(), RemoteKind.Flow(RemoteKind.Data(SetSerializer(ProjectRootId.serializer())), false, ), )
    "clearIndexingStatus" -> RpcSignature("clearIndexingStatus", arrayOf( ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer()))), RemoteKind.Data(Unit.serializer()), )
    "setIndexingStatus" -> RpcSignature("setIndexingStatus", arrayOf( ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer()))), RemoteKind.Data(Unit.serializer()), )
    else -> error("fleet.plugins.smartMode.common.BackendIndexingStatusService does not have method $methodName")
  }

  /**
   * Arguments are read by position, so args[0] must be a ProjectRootId for the one-parameter
   * methods, or the cast throws ClassCastException. The subscription does not read args.
   */
  override suspend fun call(impl: BackendIndexingStatusService, methodName: String, args: Array<Any?>): Any = when(methodName) {
    "reportBatchChangeStarted" -> (impl as BackendIndexingStatusApi).reportBatchChangeStarted(args[0] as ProjectRootId)
    "reportBatchChangeFinished" -> (impl as BackendIndexingStatusApi).reportBatchChangeFinished(args[0] as ProjectRootId)
    "subscribeForProjectsWithExplicitlySetIndexingStatus" -> (impl as BackendIndexingStatusApi).subscribeForProjectsWithExplicitlySetIndexingStatus()
    "clearIndexingStatus" -> (impl as BackendIndexingStatusApi).clearIndexingStatus(args[0] as ProjectRootId)
    "setIndexingStatus" -> (impl as BackendIndexingStatusApi).setIndexingStatus(args[0] as ProjectRootId)
    else -> error("fleet.plugins.smartMode.common.BackendIndexingStatusService does not have method $methodName")
  }

  /**
   * The returned stub sends every method call through proxy, passing the method name and an
   * argument array.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): BackendIndexingStatusService = BackendIndexingStatusServiceClientStub(proxy)
}
