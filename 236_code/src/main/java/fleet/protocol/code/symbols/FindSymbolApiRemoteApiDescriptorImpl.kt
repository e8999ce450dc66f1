/*
 * Server and client glue for FindSymbolApi, keyed by method name. getSignature gives the
 * serializer for each parameter and the return kind. call casts an incoming argument array back to
 * typed parameters and invokes the real implementation, and clientStub builds the caller-side
 * proxy. The array positions in call must match the parameter order declared in getSignature and
 * the order in which the stub packs them.
 */
package fleet.protocol.code.symbols

import fleet.api.SourcePosition
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.util.UID
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@Suppress("RemoveRedundantQualifierName")
internal object FindSymbolApiRemoteApiDescriptorImpl : fleet.rpc.RemoteApiDescriptor<fleet.protocol.code.symbols.FindSymbolApi> {
  override val apiFqn: String get() {
    return "fleet.protocol.code.symbols.FindSymbolApi"
  }

  override fun getSignature(methodName: String): fleet.rpc.RpcSignature = when (methodName) {
    "findSymbols" -> {
      val parametersDescriptors = arrayOf(fleet.rpc.ParameterDescriptor(name = "query", kind = fleet.rpc.RemoteKind.Data(String.serializer())), fleet.rpc.ParameterDescriptor(name = "primeSymbolsOnly", kind = fleet.rpc.RemoteKind.Data(Boolean.serializer())), fleet.rpc.ParameterDescriptor(name = "includeNonProjectSymbols", kind = fleet.rpc.RemoteKind.Data(Boolean.serializer())), fleet.rpc.ParameterDescriptor(name = "limit", kind = fleet.rpc.RemoteKind.Data(Int.serializer())))
      // findSymbols returns a stream in which each emitted element is a whole list of
      // FoundSymbolsDelta, serialized as one data item.
      fleet.rpc.RpcSignature(name = "findSymbols", parameters = parametersDescriptors, returnType = fleet.rpc.RemoteKind.Flow(fleet.rpc.RemoteKind.Data(ListSerializer(FoundSymbolsDelta.serializer())), false))
    }
    "findSymbolsInDocument" -> {
      val parametersDescriptors = arrayOf(fleet.rpc.ParameterDescriptor(name = "documentId", kind = fleet.rpc.RemoteKind.Data(UID.serializer())), fleet.rpc.ParameterDescriptor(name = "query", kind = fleet.rpc.RemoteKind.Data(String.serializer())), fleet.rpc.ParameterDescriptor(name = "primeSymbolsOnly", kind = fleet.rpc.RemoteKind.Data(Boolean.serializer())))
      fleet.rpc.RpcSignature(name = "findSymbolsInDocument", parameters = parametersDescriptors, returnType = fleet.rpc.RemoteKind.Data(ListSerializer(WorkspaceSymbol.serializer())))
    }
    "findSymbolInDocumentation" -> {
      val parametersDescriptors = arrayOf(fleet.rpc.ParameterDescriptor(name = "url", kind = fleet.rpc.RemoteKind.Data(String.serializer())), fleet.rpc.ParameterDescriptor(name = "context", kind = fleet.rpc.RemoteKind.Data(SourcePosition.serializer())))
      // The nullable serializer lets a null SymbolDefinition travel as a valid result.
      fleet.rpc.RpcSignature(name = "findSymbolInDocumentation", parameters = parametersDescriptors, returnType = fleet.rpc.RemoteKind.Data(SymbolDefinition.serializer().nullable))
    }
    else -> {
      // Unknown names fail fast here, and call below rejects them the same way, so a misspelled
      // name never reaches an implementation.
      throw IllegalStateException("fleet.protocol.code.symbols.FindSymbolApi does not have method $methodName")
    }
  }

  override suspend fun call(impl: fleet.protocol.code.symbols.FindSymbolApi, methodName: String, args: Array<kotlin.Any?>): kotlin.Any? = when (methodName) {
    "findSymbols" -> {
      // limit goes through Number instead of a direct Int cast, so a decoded Long or other numeric
      // box is accepted. For example, 50L becomes 50, while Kotlin's toInt keeps only the low 32
      // bits of a larger Long.
      impl.findSymbols(query = args[0] as String, primeSymbolsOnly = args[1] as Boolean, includeNonProjectSymbols = args[2] as Boolean, limit = (args[3] as Number).toInt()) // query: String, primeSymbolsOnly: Boolean, includeNonProjectSymbols: Boolean, limit: Int
    }
    "findSymbolsInDocument" -> {
      impl.findSymbolsInDocument(documentId = args[0] as UID, query = args[1] as String, primeSymbolsOnly = args[2] as Boolean) // documentId: UID, query: String, primeSymbolsOnly: Boolean
    }
    "findSymbolInDocumentation" -> {
      // Only the API SourcePosition is accepted here, matching the serializer declared for
      // context.
      impl.findSymbolInDocumentation(url = args[0] as String, context = args[1] as SourcePosition) // url: String, context: SourcePosition
    }
    else -> {
      throw IllegalStateException("fleet.protocol.code.symbols.FindSymbolApi does not have method $methodName")
    }
  }

  /**
   * The proxy is passed through unchanged as the stub's invocation handler.
   */
  override fun clientStub(proxy: suspend (methodName: String, args: Array<Any?>) -> Any?): fleet.protocol.code.symbols.FindSymbolApi = FindSymbolApiClientStub(invocationHandler = proxy)
}
