/*
 * Dispatches remote calls for RosettaService by method name. getSignature describes a method's RPC
 * shape, call runs it on a local implementation, and clientStub wraps a proxy function as a
 * RosettaService. Only isUnderRosetta is known, and any other name fails through error with an
 * IllegalStateException.
 */
package fleet.common.workspace

import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

import kotlinx.serialization.builtins.serializer

public object RosettaServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<fleet.common.workspace.RosettaService> {
  override val apiFqn: String = "fleet.common.workspace.RosettaService"

  public override fun getSignature(methodName: String): RpcSignature {
    // isUnderRosetta takes no arguments, so the parameter array is empty, and it returns a Boolean
    // encoded with the standard Boolean serializer.
    return when(methodName) {
      "isUnderRosetta" -> RpcSignature("isUnderRosetta", arrayOf(), RemoteKind.Data(Boolean.serializer(), ))
      else -> error("fleet.common.workspace.RosettaService does not have method $methodName")
    }
  }

  public override suspend fun call(impl: fleet.common.workspace.RosettaService, methodName: String, args: Array<Any?>): Any? {
    // args is not read, because the only dispatched method has no parameters.
    @Suppress("IMPLICIT_CAST_TO_ANY", "USELESS_CAST") 
    return when(methodName) {
      "isUnderRosetta" -> impl.isUnderRosetta()
      else -> error("fleet.common.workspace.RosettaService does not have method $methodName")
    }
  }

  public override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): fleet.common.workspace.RosettaService {
    return RosettaServiceClientStub(proxy)
  }
}
