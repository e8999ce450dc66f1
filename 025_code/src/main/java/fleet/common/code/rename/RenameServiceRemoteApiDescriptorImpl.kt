/*
 * Describes the rename service to the RPC layer: the signature of its one method, server-side
 * dispatch by method name, and creation of client stubs.
 */
package fleet.common.code.rename

import fleet.protocol.code.rename.RenameSessionRemoteApiDescriptorImpl
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function3

object RenameServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<RenameService> {
  override val apiFqn: String
    get() = "fleet.common.code.rename.RenameService"

  override fun getSignature(methodName: String): RpcSignature {
    // The session result is declared as a remote object whose interface is described by
    // RenameSessionRemoteApiDescriptorImpl.
    when(methodName) {
      "createRenameSession" -> return RpcSignature(methodName = "createRenameSession", params =
          emptyArray(), returnKind = RemoteKind.RemoteObject(remoteInterface =
          RenameSessionRemoteApiDescriptorImpl))
      else -> error("fleet.common.code.rename.RenameService does not have method $methodName")
    }
  }

  override suspend fun call(impl: RenameService, methodName: String, args: Array<Any?>): Any? {
    // Any other name throws IllegalStateException, as in getSignature, and args is ignored because
    // the method takes none.
    when(methodName) {
      "createRenameSession" -> return impl.createRenameSession()
      else -> error("fleet.common.code.rename.RenameService does not have method $methodName")
    }
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): RenameService {
    // On the JVM a two-argument suspend function is invoked with the continuation as an extra last
    // argument, which is why it can serve as the stub's three-argument handler.
    return RenameServiceClientStub(invocationHandler = proxy as kotlin.jvm.functions.Function3<@ParameterName(name = "methodFqn") String, @ParameterName(
          name = "args") Array<Any?>, @ParameterName(name = "continuation") Continuation<Any?>, out Any?>)
  }
}
