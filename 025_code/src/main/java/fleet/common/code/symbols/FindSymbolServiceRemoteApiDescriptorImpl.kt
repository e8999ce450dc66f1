/*
 * Describes the symbol-search service for RPC. getSignature gives each method's parameter names,
 * serializers and return kind, and call dispatches an incoming request by method name onto a real
 * implementation. clientStub wraps a transport function in a FindSymbolServiceClientStub. Both
 * dispatch tables cover the same three method names.
 */
package fleet.common.code.symbols

import fleet.api.SourcePosition
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.protocol.code.symbols.FoundSymbolsDelta
import fleet.protocol.code.symbols.WorkspaceSymbol
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.util.UID

import kotlin.coroutines.Continuation

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

object FindSymbolServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<FindSymbolService> {
  override fun getSignature(methodName: String): RpcSignature {
    // Unknown method names end in error, which throws IllegalStateException naming the missing
    // method.
    when (methodName) {
      "findSymbols" -> {
        val parameterDescriptors = arrayOf(ParameterDescriptor("query", RemoteKind.Data(String.serializer())), ParameterDescriptor("primeSymbolsOnly", RemoteKind.Data(Boolean.serializer())), ParameterDescriptor("includeNonProjectSymbols", RemoteKind.Data(Boolean.serializer())), ParameterDescriptor("limit", RemoteKind.Data(Int.serializer())))
        // findSymbols streams its results as a plain flow, not as a state flow, and each item is a
        // whole list of FoundSymbolsDelta.
        return RpcSignature(methodName = "findSymbols", parameters = parameterDescriptors, returnKind = RemoteKind.Flow(returnListItemKind = RemoteKind.Data(ListSerializer(FoundSymbolsDelta.Companion.serializer())), returnListIsStateFlow = false))
      }
      "findSymbolsInDocument" -> {
        val parameterDescriptors = arrayOf(ParameterDescriptor("documentId", RemoteKind.Data(UID.Companion.serializer())), ParameterDescriptor("query", RemoteKind.Data(String.serializer())), ParameterDescriptor("primeSymbolsOnly", RemoteKind.Data(Boolean.serializer())))
        return RpcSignature(methodName = "findSymbolsInDocument", parameters = parameterDescriptors, returnKind = RemoteKind.Data(ListSerializer(WorkspaceSymbol.Companion.serializer())))
      }
      "findSymbolInDocumentation" -> {
        val parameterDescriptors = arrayOf(ParameterDescriptor("url", RemoteKind.Data(String.serializer())), ParameterDescriptor("context", RemoteKind.Data(SourcePosition.Companion.serializer())))
        // The nullable serializer lets findSymbolInDocumentation return null across the wire.
        return RpcSignature(methodName = "findSymbolInDocumentation", parameters = parameterDescriptors, returnKind = RemoteKind.Data(SymbolDefinition.Companion.serializer().nullable))
      }
      else -> error("fleet.common.code.symbols.FindSymbolService does not have method $methodName")
    }
  }

  /**
   * Arguments are read by position, so their order must match the parameter arrays in getSignature
   * and in the client stub.
   */
  override suspend fun call(impl: FindSymbolService, methodName: String, args: Array<Any?>): Any? {
    when (methodName) {
      "findSymbols" -> return impl.findSymbols(args[0] as String, args[1] as Boolean, args[2] as Boolean, (args[3] as Number).toInt())
      "findSymbolsInDocument" -> return impl.findSymbolsInDocument(args[0] as UID, args[1] as String, args[2] as Boolean)
      "findSymbolInDocumentation" -> return impl.findSymbolInDocumentation(args[0] as String, args[1] as SourcePosition)
      else -> error("fleet.common.code.symbols.FindSymbolService does not have method $methodName")
    }
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): FindSymbolService {
    return FindSymbolServiceClientStub(proxy
    )
  }

  override val apiFqn: String get() = "fleet.common.code.symbols.FindSymbolService"
}
