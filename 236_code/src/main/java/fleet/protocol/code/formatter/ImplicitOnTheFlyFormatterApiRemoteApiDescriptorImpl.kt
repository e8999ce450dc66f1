package fleet.protocol.code.formatter

import fleet.api.FileDescriptor
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.serializer

object ImplicitOnTheFlyFormatterApiRemoteApiDescriptorImpl : RemoteApiDescriptor<ImplicitOnTheFlyFormatterApi> {
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "formatDocument" -> RpcSignature(
      name = methodName,
      parameters = arrayOf(ParameterDescriptor("fileDescriptor", RemoteKind.Data(FileDescriptor.serializer()))),
      returnType = RemoteKind.Data(Unit.serializer()),
    )
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: ImplicitOnTheFlyFormatterApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "formatDocument" -> impl.formatDocument(args[0] as FileDescriptor)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): ImplicitOnTheFlyFormatterApi =
    ImplicitOnTheFlyFormatterApiClientStub(proxy)

  override val apiFqn: String get() = "fleet.protocol.code.formatter.ImplicitOnTheFlyFormatterApi"
}
