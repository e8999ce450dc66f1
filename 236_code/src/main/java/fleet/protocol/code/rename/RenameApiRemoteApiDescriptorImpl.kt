/*
 * Maps RenameApi method names to RPC signatures, dispatches incoming calls to an implementation,
 * and builds client stubs; any unknown name fails through error.
 */
package fleet.protocol.code.rename

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

public object RenameApiRemoteApiDescriptorImpl : RemoteApiDescriptor<RenameApi> {
  override fun getSignature(methodName: String): RpcSignature = when(methodName) {
    "createRenameSession" -> RpcSignature(
        methodName = "createRenameSession",
        parameters = emptyArray<ParameterDescriptor>(),
        returnType = RemoteKind.RemoteObject(RenameSessionRemoteApiDescriptorImpl),

    )
    else -> error("fleet.protocol.code.rename.RenameApi does not have method $methodName")
  }
  override suspend fun call(impl: RenameApi, methodName: String, args: Array<Any?>): Any? = when(methodName) {
    "createRenameSession" -> impl.createRenameSession()
    else -> error("fleet.protocol.code.rename.RenameApi does not have method $methodName")
  }

  /**
   * proxy becomes the stub's invocationHandler, so every stub call goes through it by name.
   */
  override fun clientStub(proxy: suspend (methodName: String, args: Array<Any?>) -> Any?): RenameApi = RenameApiClientStub(proxy)

  override val apiFqn: String get() = "fleet.protocol.code.rename.RenameApi"

}
