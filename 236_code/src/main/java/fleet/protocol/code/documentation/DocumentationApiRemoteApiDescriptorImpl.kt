package fleet.protocol.code.documentation

import fleet.api.SourcePosition
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

object DocumentationApiRemoteApiDescriptorImpl : RemoteApiDescriptor<DocumentationApi> {
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "getDocumentation" -> RpcSignature(
      name = methodName,
      parameters = arrayOf(ParameterDescriptor("location", RemoteKind.Data(SourcePosition.serializer()))),
      returnType = RemoteKind.Data(String.serializer().nullable),
    )
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: DocumentationApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "getDocumentation" -> impl.getDocumentation(args[0] as SourcePosition)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): DocumentationApi = DocumentationApiClientStub(proxy)

  override val apiFqn: String get() = "fleet.protocol.code.documentation.DocumentationApi"
}
