/*
 * Describes RosettaApi for the RPC layer. It maps method names to signatures, dispatches incoming
 * calls to an implementation and builds client stubs. Any name other than isUnderRosetta throws
 * IllegalStateException through error.
 */
package fleet.plugins.misc.protocol.workspace

import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.serialization.builtins.serializer

internal object RosettaApiRemoteApiDescriptorImpl : RemoteApiDescriptor<RosettaApi> {
  override val apiFqn: String
    get() = "fleet.plugins.misc.protocol.workspace.RosettaApi"

  override fun getSignature(methodName: String): RpcSignature {
    return when (methodName) {
      "isUnderRosetta" -> RpcSignature(methodName = "isUnderRosetta", parameters = arrayOf(), kind = RemoteKind.Data(Boolean.serializer()))
      else -> error("fleet.plugins.misc.protocol.workspace.RosettaApi does not have method $methodName")
    }
  }

  override suspend fun call(impl: RosettaApi, methodName: String, args: Array<Any?>): Any? {
    return when (methodName) {
      "isUnderRosetta" -> impl.isUnderRosetta()
      else -> error("fleet.plugins.misc.protocol.workspace.RosettaApi does not have method $methodName")
    }
  }

  /**
   * The two-argument suspend lambda is cast to a three-argument function because a suspend
   * function takes a trailing Continuation at runtime.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): RosettaApi = RosettaApiClientStub(proxy as (String, Array<Any?>, Continuation<Any?>) -> Any?)
}
