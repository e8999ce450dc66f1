/*
 * Describes the error reporting API to the RPC layer: its name, the signature of its one method,
 * dispatch of incoming calls to an implementation, and building a client stub from a proxy. Any
 * other method name makes both lookups throw IllegalStateException.
 */
package fleet.plugins.misc.workspace.notifications

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.serialization.builtins.nullable

object FsdErrorReportingApiRemoteApiDescriptorImpl : RemoteApiDescriptor<FsdErrorReportingApi> {
  /**
   * lastSeen is encoded as a nullable timestamp and the result as a flow of notification records.
   */
  override fun getSignature(methodName: String) =
    if (methodName == "fetchNotifications") RpcSignature("fetchNotifications", arrayOf(ParameterDescriptor("lastSeen", RemoteKind.Data(ErrorNotificationTimestamp.serializer().nullable))), RemoteKind.Flow(RemoteKind.Data(ErrorNotification.serializer()), false)) else throw IllegalStateException("fleet.plugins.misc.workspace.notifications.FsdErrorReportingApi does not have method $methodName")
  override suspend fun call(impl: FsdErrorReportingApi, methodName: String, args: Array<Any?>): Any {
    return if (methodName == "fetchNotifications") impl.fetchNotifications(args[0] as ErrorNotificationTimestamp?) else throw IllegalStateException("fleet.plugins.misc.workspace.notifications.FsdErrorReportingApi does not have method $methodName")
  }
  /**
   * At runtime a two-argument suspend lambda takes its continuation as a third argument, which the
   * stub's handler type relies on.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): FsdErrorReportingApi {
    return FsdErrorReportingApiClientStub(proxy as Function3<String, Array<Any?>, Continuation<Any?>, Any?>)
  }
  override val apiFqn: String
    get() =
      "fleet.plugins.misc.workspace.notifications.FsdErrorReportingApi"
}
