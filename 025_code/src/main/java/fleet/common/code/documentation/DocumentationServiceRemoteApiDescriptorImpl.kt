/*
 * Describes the documentation service to the RPC layer. It supplies the serializable signature of
 * the service's single method, dispatches incoming calls by method name to an implementation, and
 * wraps a proxy function into a client stub. getDocumentation is the only accepted name, and any
 * other name throws IllegalStateException in both the signature lookup and the dispatch.
 */
package fleet.common.code.documentation

import fleet.api.SourcePosition
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

object DocumentationServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<DocumentationService> {
  override val apiFqn: String
    get() = "fleet.common.code.documentation.DocumentationService"
  override fun getSignature(methodName: String): RpcSignature {
    if (methodName == "getDocumentation") {
      // The position is sent with its generated serializer, and the result uses a nullable string
      // serializer to match the String? return type.
      return RpcSignature(name = "getDocumentation", parameters = arrayOf(ParameterDescriptor(name = "location", kind = RemoteKind.Data(SourcePosition.serializer()))), returnKind = RemoteKind.Data(returnType = String.serializer().nullable))
    }
    else {
      throw IllegalStateException("$apiFqn does not have method $methodName")
    }
  }

  override suspend fun call(impl: DocumentationService, methodName: String, args: Array<Any?>): Any? {
    if (methodName == "getDocumentation") {
      // The first argument is cast without a check, so index zero must hold a SourcePosition.
      return impl.getDocumentation(location = args[0] as SourcePosition)
    }
    else {
      throw IllegalStateException("$apiFqn does not have method $methodName")
    }
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): DocumentationService {
    // At runtime a two-parameter suspend lambda is called as a function with a trailing
    // continuation, which is what makes this cast work.
    return DocumentationServiceClientStub(proxy as Function3<String, Array<Any?>, Continuation<Any?>, Any?>)
  }


}
