/*
 * Lets the RPC layer handle `AttachApi` calls: `call` dispatches incoming calls to an
 * implementation, `getSignature` supplies parameter and return serializers, and `clientStub`
 * builds the caller-side proxy. Argument positions must match the order in which the stub packs
 * them.
 */
package fleet.common.run.api

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.util.UID
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

object AttachApiRemoteApiDescriptorImpl : RemoteApiDescriptor<AttachApi> {
  /**
   * Arguments are cast by position. `lastTimestamp` goes through `Number`, so any numeric type
   * becomes a Long. Any other method name throws `IllegalStateException`.
   */
  override suspend fun call(impl: AttachApi, methodName: String, args: Array<Any?>): Any? {
    return when (methodName) {
      "attach" -> impl.attach(args[0] as UID, args[1] as Flow<StdinCommand>, (args[2] as Number).toLong())
      else -> error("${this.apiFqn} does not have method $methodName")
    }
  }

  /**
   * Marks `stdin` and the result as flows and the other parameters as plain serialized data.
   */
  override fun getSignature(methodName: String): RpcSignature {
    return when (methodName) {
      "attach" -> RpcSignature(
        functionSimpleName = "attach",
        parameters = arrayOf(ParameterDescriptor("entityWithOutput", RemoteKind.Data(UID.serializer())), ParameterDescriptor("stdin", RemoteKind.Flow(RemoteKind.Data(StdinCommand.serializer()), false)), ParameterDescriptor("lastTimestamp", RemoteKind.Data(Long.serializer()))),
        returnType = RemoteKind.Flow(RemoteKind.Data(ListSerializer(TerminalCommand.serializer())), false)
      )
      else -> error("${this.apiFqn} does not have method $methodName")
    }
  }

  /**
   * This cast relies on a suspend lambda on the JVM taking its continuation as an extra trailing
   * parameter.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): AttachApi {
    return AttachApiClientStub(proxy as (method: String, args: Array<Any?>, continuation: Continuation<Any?>) -> Any?)
  }

  override val apiFqn: String
    get() = "fleet.common.run.api.AttachApi"
}
