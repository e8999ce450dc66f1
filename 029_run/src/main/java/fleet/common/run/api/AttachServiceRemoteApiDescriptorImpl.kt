/*
 * Describes AttachService to the RPC layer by method name. getSignature gives the wire form of
 * each parameter and of the result. call dispatches incoming arguments to an implementation.
 * clientStub wraps a proxy function into a caller-side AttachService. Only "attach" is known; any
 * other name raises an error.
 */
package fleet.common.run.api

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

public object AttachServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<AttachService> {
  public override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "attach" -> RpcSignature("attach", arrayOf(
      ParameterDescriptor("entityWithOutput", RemoteKind.Data(fleet.util.UID.serializer())),
      ParameterDescriptor("stdin", RemoteKind.Flow(RemoteKind.Data(fleet.common.run.api.StdinCommand.serializer()), false)),
      ParameterDescriptor("lastTimestamp", RemoteKind.Data(Long.serializer()))), RemoteKind.Flow(
      RemoteKind.Data(ListSerializer(fleet.common.run.api.TerminalCommand.serializer())),
      false))
    else -> error("fleet.common.run.api.AttachService does not have method $methodName")
  }

  /**
   * Arguments arrive in signature order. The timestamp is read through Number, so any boxed
   * numeric value becomes a Long; for example, an Int 5 gives 5L.
   */
  public override suspend fun call(
    impl: AttachService,
    methodName: String,
    args: Array<Any?>,
  ): Any? = when (methodName) {
    "attach" -> impl.attach(args[0] as fleet.util.UID, args[1] as Flow<fleet.common.run.api.StdinCommand>, (args[2] as Number).toLong())
    else -> error("fleet.common.run.api.AttachService does not have method $methodName")
  }

  public override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): AttachService = AttachServiceClientStub(proxy)

  override val apiFqn: String = "fleet.common.run.api.AttachService"
}
