/*
 * Describes GitLockApi to the RPC layer: lock's signature, dispatch of incoming calls to an
 * implementation, and wrapping of a proxy as GitLockApiClientStub. The name "lock" and the order
 * of arguments, id then heartbeats, must match the stub.
 */
package fleet.git.protocol

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.serialization.builtins.serializer

public object GitLockApiRemoteApiDescriptorImpl : RemoteApiDescriptor<GitLockApi> {
  /**
   * heartbeats is described as a ReceiveChannel kind over Unit data rather than as plain data,
   * while the result is plain Unit.
   */
  override fun getSignature(methodName: String): RpcSignature {
    when (methodName) {
      "lock" -> return RpcSignature(
        "lock",
        arrayOf(
          ParameterDescriptor("id", RemoteKind.Data(String.serializer())),
          ParameterDescriptor("heartbeats", RemoteKind.ReceiveChannel(RemoteKind.Data(Unit.serializer()), fast = false))
        ),
        RemoteKind.Data(Unit.serializer())
      )

      else -> error("fleet.git.protocol.GitLockApi does not have method $methodName")
    }
  }

  /**
   * Because of erasure, the cast to ReceiveChannel<Unit> checks only the ReceiveChannel type, not
   * its element type.
   */
  override suspend fun call(impl: GitLockApi, methodName: String, args: Array<Any?>): Any? {
    return when (methodName) {
      "lock" -> impl.lock(args[0] as String, args[1] as ReceiveChannel<Unit>)
      else -> error("fleet.git.protocol.GitLockApi does not have method $methodName")
    }
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): GitLockApi =
    GitLockApiClientStub(proxy as kotlin.jvm.functions.Function3<String, Array<Any?>, Continuation<Any?>, Any?>)

  override val apiFqn: String = "fleet.git.protocol.GitLockApi"
}
