package fleet.common.code.symbols

import fleet.api.SourcePosition
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.protocol.code.symbols.FoundSymbolsDelta
import fleet.protocol.code.symbols.WorkspaceSymbol
import fleet.util.UID

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

import kotlinx.coroutines.flow.Flow

// Every call is forwarded to the invocation handler as (method name, arguments, continuation).
@Suppress("UNCHECKED_CAST")
class FindSymbolServiceClientStub(val invocationHandler: (methodName: String, args: Array<Any?>, continuation: Continuation<Any?>) -> Any?) : FindSymbolService {

  override suspend fun findSymbolInDocumentation(url: String, context: SourcePosition): SymbolDefinition? {
    // Suspends until the handler resumes the continuation, unless the handler returns the result
    // directly, in which case that value is returned at once.
    return suspendCoroutineUninterceptedOrReturn {
      invocationHandler("findSymbolInDocumentation", arrayOf(url, context), it as Continuation<Any?>)
    }
  }

  override suspend fun findSymbols(
    query: String,
    primeSymbolsOnly: Boolean,
    includeNonProjectSymbols: Boolean,
    limit: Int,
  ): Flow<List<FoundSymbolsDelta>> {
    return suspendCoroutineUninterceptedOrReturn {
      // Arguments go in declaration order; the descriptor's call reads them back by index, so this
      // order and that one must stay in step.
      invocationHandler("findSymbols", arrayOf(query, primeSymbolsOnly, includeNonProjectSymbols, limit), it as Continuation<Any?>)
    }
  }

  override suspend fun findSymbolsInDocument(
    documentId: UID,
    query: String,
    primeSymbolsOnly: Boolean,
  ): List<WorkspaceSymbol> {
    return suspendCoroutineUninterceptedOrReturn {
      // The UID travels first, matching index 0 in the descriptor's dispatch for this method.
      invocationHandler("findSymbolsInDocument", arrayOf(documentId, query, primeSymbolsOnly), it as Continuation<Any?>)
    }
  }
}
