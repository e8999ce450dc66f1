/*
 * Describes RosettaService for RPC. It maps method names to signatures, dispatches incoming calls
 * onto an implementation, and wraps an outgoing proxy in a client stub.
 */
package fleet.plugins.misc.common.workspace

import fleet.plugins.misc.protocol.workspace.RosettaApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

import kotlin.coroutines.Continuation

import kotlinx.serialization.builtins.serializer

object RosettaServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<RosettaService> {
  /**
   * isUnderRosetta takes no arguments and returns Boolean data; any other name throws
   * IllegalStateException via error.
   */
  override fun getSignature(methodName: String): RpcSignature {
    when (methodName) {
      "isUnderRosetta" -> return RpcSignature("isUnderRosetta", emptyArray(), RemoteKind.Data(Boolean.serializer()))
      else -> error("fleet.plugins.misc.common.workspace.RosettaService does not have method $methodName")
    }
  }

  /**
   * args is ignored because the only supported method takes none.
   */
  override suspend fun call(impl: RosettaService, methodName: String, args: Array<Any?>): Any? {
    when (methodName) {
      "isUnderRosetta" -> return (impl as RosettaApi).isUnderRosetta()
      else -> error("fleet.plugins.misc.common.workspace.RosettaService does not have method $methodName")
    }
  }

  /**
   * The suspend proxy is cast to a plain function that also takes the continuation, matching how
   * the stub calls its handler.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): RosettaService = RosettaServiceClientStub(proxy as (methodName: String, args: Array<Any?>, continuation: Continuation<Any?>) -> Any?)

  override val apiFqn: String get() = "fleet.plugins.misc.common.workspace.RosettaService"
}
