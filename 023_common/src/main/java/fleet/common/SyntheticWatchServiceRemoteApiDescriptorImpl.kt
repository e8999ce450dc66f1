/*
 * Describes the one-method SyntheticWatchService RPC surface by method name. getSignature gives
 * the encoding of the arguments and result, call dispatches an incoming call onto a local
 * implementation, and clientStub wraps a proxy function as a caller-side implementation. Any other
 * name fails through error.
 */
package fleet.common

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.serializer

object SyntheticWatchServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<SyntheticWatchService> {
  override val apiFqn: String = "fleet.common.SyntheticWatchService"

  override fun getSignature(methodName: String): RpcSignature {
    return when (methodName) {
      "watch" -> {
        // projectRoot travels as serialized data, and stream as a non-shallow send channel of
        // serialized SyntheticFsEvent values. The result is encoded as Unit.
        RpcSignature(
          name = "watch",
          parameters = arrayOf(
            ParameterDescriptor(
              name = "projectRoot",
              kind = RemoteKind.Data(fleet.api.ProtocolPath.serializer())
            ),
            ParameterDescriptor(
              name = "stream",
              kind = RemoteKind.SendChannel(RemoteKind.Data(fleet.api.SyntheticFsEvent.serializer()), isShallow = false)
            )
          ),
          returnKind = RemoteKind.Data(Unit.serializer())
        )
      }
      else -> error("fleet.common.SyntheticWatchService does not have method $methodName")
    }
  }

  override suspend fun call(impl: SyntheticWatchService, methodName: String, args: Array<Any?>): Any? {
    return when (methodName) {
      "watch" -> {
        // Arguments are read by position, so their order must match the parameters array in
        // getSignature.
        val projectRoot = args[0] as fleet.api.ProtocolPath
        val stream = args[1] as kotlinx.coroutines.channels.SendChannel<fleet.api.SyntheticFsEvent>
        impl.watch(projectRoot, stream) as Any
      }
      else -> error("fleet.common.SyntheticWatchService does not have method $methodName")
    }
  }

  @Suppress("UNCHECKED_CAST")
  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): SyntheticWatchService {
    // Only the proxy's parameter type changes, from Array<Any?> to Array<Any>.
    return SyntheticWatchServiceClientStub(proxy as suspend (String, Array<Any>) -> Any?)
  }
}
