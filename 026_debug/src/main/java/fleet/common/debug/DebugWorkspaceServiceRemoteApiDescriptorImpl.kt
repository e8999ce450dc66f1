/*
 * Connects the DebugWorkspaceService API to RPC: call dispatches a method name and untyped
 * argument array to the real service, getSignature describes that method's parameters and result
 * for serialization, and clientStub wraps a proxy function as a service. Both lookups accept only
 * connectToSession and fail on any other name.
 */
package fleet.common.debug

import kotlin.coroutines.Continuation

import fleet.protocol.debug.DebugSessionCommand
import fleet.protocol.debug.DebugSessionId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.serialization.builtins.serializer

object DebugWorkspaceServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<DebugWorkspaceService> {
  override val apiFqn: String
    get() = "fleet.common.debug.DebugWorkspaceService"

  override suspend fun call(impl: DebugWorkspaceService, methodName: String, args: Array<Any?>): Any? {
    when (methodName) {
      "connectToSession" -> {
        // Arguments are cast by position, so args[0] must be the session id and args[1] the
        // command channel, matching the parameter order built in getSignature.
        val _result = impl.connectToSession(args[0] as DebugSessionId, args[1] as ReceiveChannel<DebugSessionCommand>)
        return _result
      }
      else -> error("fleet.common.debug.DebugWorkspaceService does not have method $methodName")
    }
  }

  override fun getSignature(methodName: String): RpcSignature {
    when (methodName) {
      "connectToSession" -> {
        val params = mutableListOf<ParameterDescriptor>()
        params.add(ParameterDescriptor("debugSessionId", RemoteKind.Data(DebugSessionId.serializer())))
        params.add(ParameterDescriptor("commandsChannel", RemoteKind.ReceiveChannel(RemoteKind.Data(DebugSessionCommand.serializer()), false)))
        // The result is described as serialized Unit, so callers get only completion back.
        val result = RemoteKind.Data(Unit.serializer())
        return RpcSignature("connectToSession", params.toTypedArray(), result)
      }
      else -> error("fleet.common.debug.DebugWorkspaceService does not have method $methodName")
    }
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): DebugWorkspaceService {
    // The suspend proxy is cast to the plain-function form with an explicit Continuation, which is
    // how Kotlin represents a suspend lambda at runtime.
    return DebugWorkspaceServiceClientStub(proxy as (String, Array<out Any?>, Continuation<Any?>) -> Any?)
  }
}
