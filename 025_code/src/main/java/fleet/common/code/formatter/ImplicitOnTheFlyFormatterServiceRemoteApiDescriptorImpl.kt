/*
 * Routes remote calls to an ImplicitOnTheFlyFormatterService by method name and describes that
 * method's wire signature. On the serving side, call unpacks the argument array and invokes the
 * implementation. On the client side, clientStub wraps a proxy function in a stub. getSignature
 * supplies the serializers for the one parameter and the Unit result. Both call and getSignature
 * throw IllegalStateException for any name other than formatDocument.
 */
package fleet.common.code.formatter

import fleet.api.FileDescriptor
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.serializer

object ImplicitOnTheFlyFormatterServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<ImplicitOnTheFlyFormatterService> {
  override suspend fun call(impl: ImplicitOnTheFlyFormatterService, methodName: String, args: Array<Any?>): Any? {
    when (methodName) {
      "formatDocument" -> {
        // The argument array must hold the FileDescriptor at index 0, matching the single
        // parameter listed by getSignature; any other type there fails the cast.
        @Suppress("UNCHECKED_CAST")
        return impl.formatDocument(
          args[0] as FileDescriptor,
        )
      }
      else -> {
        throw IllegalStateException("fleet.common.code.formatter.ImplicitOnTheFlyFormatterService does not have method ${methodName}")
      }
    }
  }

  override fun clientStub(proxy: suspend (methodName: String, args: Array<Any?>) -> Any?): ImplicitOnTheFlyFormatterService =
    ImplicitOnTheFlyFormatterServiceClientStub(proxy)

  override fun getSignature(methodName: String): RpcSignature {
    when (methodName) {
      "formatDocument" -> {
        val descriptors = 
          arrayOf<ParameterDescriptor>(
            ParameterDescriptor(
              "fileDescriptor",
              RemoteKind.Data(FileDescriptor.serializer()),
            ),
          )
        // The result kind is Unit data, so the caller gets no value back.
        return RpcSignature("formatDocument", descriptors, RemoteKind.Data(Unit.serializer()))
      }
      else -> {
        throw IllegalStateException("fleet.common.code.formatter.ImplicitOnTheFlyFormatterService does not have method ${methodName}")
      }
    }
  }

  override val apiFqn: String = "fleet.common.code.formatter.ImplicitOnTheFlyFormatterService"
}
