/*
 * Describes DebugWorkspaceApi to the fleet.rpc layer. call takes an incoming method name and
 * argument array and dispatches them to a real implementation. clientStub wraps a proxy in
 * DebugWorkspaceApiClientStub, and getSignature states how each parameter and the result are
 * carried. The method name strings and argument order must match what the stub sends: args[0] is
 * the session id and args[1] is the command channel.
 */
package fleet.common.debug

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.serialization.builtins.serializer

public object DebugWorkspaceApiRemoteApiDescriptorImpl : RemoteApiDescriptor<DebugWorkspaceApi> {
  public override val apiFqn: String
    get() = "fleet.common.debug.DebugWorkspaceApi"

  /**
   * An unknown method name throws IllegalStateException through error. The channel cast cannot
   * check its element type, so a wrongly typed element fails only later, on use.
   */
  @Suppress("UNCHECKED_CAST")
  public override suspend fun call(impl: DebugWorkspaceApi, methodName: String, args: Array<Any?>): Any? = when(methodName) {
    "connectToSession" ->
      impl.connectToSession(args[0] as fleet.protocol.debug.DebugSessionId, args[1] as ReceiveChannel<fleet.protocol.debug.DebugSessionCommand>)

    else -> error( "fleet.common.debug.DebugWorkspaceApi does not have method $methodName")
  }

  public override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): DebugWorkspaceApi =  DebugWorkspaceApiClientStub(proxy)

  /**
   * Describes the commands as a ReceiveChannel of serialized DebugSessionCommand values, passing
   * the flag false, with Unit as the result.
   */
  public override fun getSignature(methodName: String): RpcSignature = when(methodName) {
    "connectToSession" ->
      RpcSignature("connectToSession",
        arrayOf(ParameterDescriptor("debugSessionId",
          RemoteKind.Data(fleet.protocol.debug.DebugSessionId.Companion.serializer())),
          ParameterDescriptor("commandsChannel",
            RemoteKind.ReceiveChannel(RemoteKind.Data(fleet.protocol.debug.DebugSessionCommand.Companion.serializer()),
            false))),returnType =
        RemoteKind.Data(
        Unit.serializer()))

    else -> error( "fleet.common.debug.DebugWorkspaceApi does not have method $methodName")
  }
}
