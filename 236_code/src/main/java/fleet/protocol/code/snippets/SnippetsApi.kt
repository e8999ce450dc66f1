package fleet.protocol.code.snippets

import andel.operation.Operation
import andel.text.TextRange
import fleet.api.FileDescriptor
import fleet.api.RpcResult
import fleet.api.RpcResultSerializer
import fleet.api.SymbolLocation
import fleet.api.codeinsight.CodeInsightApi
import fleet.api.topology.ApiKey
import fleet.protocol.code.completion.CompletionItem
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.Rpc
import fleet.rpc.RpcSignature
import fleet.rpc.core.RemoteObject
import fleet.rpc.remoteApiDescriptor
import fleet.util.UID
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/** Resolves the variables of a snippet being filled in an editor, on the side that knows the code. */
@Rpc
interface SnippetsApi : CodeInsightApi {
  companion object : ApiKey<SnippetsApi> by ApiKey(remoteApiDescriptor<SnippetsApi>())

  suspend fun createResolveSession(request: ResolveSessionRequest): SnippetsResolveSession

  @Serializable
  data class VariableExpression(val name: String, val expression: String)

  @Serializable
  data class ResolveSessionRequest(
    val file: FileDescriptor,
    val initialExpressions: List<VariableExpression>,
    val shortenLongNames: Boolean,
  )

  /** Which placeholders a change touched: all of them, or the one at [Particular.placeholderIndex]. */
  @Serializable
  sealed class AffectedScope {
    @Serializable
    data object All : AffectedScope()

    @Serializable
    data class Particular(val placeholderIndex: Int) : AffectedScope() {
      val index: Int get() = placeholderIndex
    }
  }

  @Serializable
  data class SegmentVariable(
    val expression: String,
    val range: TextRange,
    val placeholderIndex: Int,
    val value: String?,
  )

  @Serializable
  data class ResolveRequest(
    val file: SymbolLocation,
    val snippetId: UID,
    val affectedScope: AffectedScope,
    val variables: List<SegmentVariable>,
  )

  /** The edit to apply, made against the document as it was at [documentTimestamp]. */
  @Serializable
  data class ResolveResponse(val operation: Operation?, val documentTimestamp: Long)

  @Serializable
  data class CompletionItemsRequest(
    val variableIndex: Int,
    val symbolLocation: SymbolLocation,
    val rangesToClear: List<TextRange>,
  )

  @Rpc
  interface SnippetsResolveSession : RemoteObject, RemoteApi<Unit> {
    suspend fun resolve(request: ResolveRequest): RpcResult<ResolveResponse, String>
    suspend fun getCompletionItems(request: CompletionItemsRequest): List<CompletionItem.Basic>?
  }

  class SnippetsResolveSessionClientStub(val proxy: suspend (methodName: String, args: Array<Any?>) -> Any?) : SnippetsResolveSession {
    @Suppress("UNCHECKED_CAST")
    override suspend fun resolve(request: ResolveRequest): RpcResult<ResolveResponse, String> =
      proxy("resolve", arrayOf(request)) as RpcResult<ResolveResponse, String>

    @Suppress("UNCHECKED_CAST")
    override suspend fun getCompletionItems(request: CompletionItemsRequest): List<CompletionItem.Basic>? =
      proxy("getCompletionItems", arrayOf(request)) as List<CompletionItem.Basic>?
  }

  object SnippetsResolveSessionRemoteApiDescriptorImpl : RemoteApiDescriptor<SnippetsResolveSession> {
    override fun getSignature(methodName: String): RpcSignature = when (methodName) {
      "resolve" -> RpcSignature(
        name = methodName,
        parameters = arrayOf(ParameterDescriptor("request", RemoteKind.Data(ResolveRequest.serializer()))),
        returnType = RemoteKind.Data(RpcResultSerializer(ResolveResponse.serializer(), String.serializer())),
      )
      "getCompletionItems" -> RpcSignature(
        name = methodName,
        parameters = arrayOf(ParameterDescriptor("request", RemoteKind.Data(CompletionItemsRequest.serializer()))),
        returnType = RemoteKind.Data(ListSerializer(CompletionItem.Basic.serializer()).nullable),
      )
      else -> error("$apiFqn does not have method $methodName")
    }

    override suspend fun call(impl: SnippetsResolveSession, methodName: String, args: Array<Any?>): Any? = when (methodName) {
      "resolve" -> impl.resolve(args[0] as ResolveRequest)
      "getCompletionItems" -> impl.getCompletionItems(args[0] as CompletionItemsRequest)
      else -> error("$apiFqn does not have method $methodName")
    }

    override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): SnippetsResolveSession =
      SnippetsResolveSessionClientStub(proxy)

    override val apiFqn: String get() = "fleet.protocol.code.snippets.SnippetsApi.SnippetsResolveSession"
  }
}
