/*
 * Client-side proxy for the symbol-search service. It holds no database state, taking its entity
 * members from a DetachedServiceEntity, and turns every API call into a call of the supplied
 * handler, which does the actual transport.
 */
package fleet.common.code.symbols

import fleet.api.SourcePosition
import fleet.common.topology.DetachedServiceEntity
import fleet.common.topology.ServiceEntity
import fleet.protocol.code.symbols.FindSymbolApi
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.protocol.code.symbols.FoundSymbolsDelta
import fleet.protocol.code.symbols.WorkspaceSymbol
import fleet.util.UID

import kotlinx.coroutines.flow.Flow

// Every call is forwarded to the invocation handler as (method name, arguments); its untyped result is cast to the declared type.
@Suppress("UNCHECKED_CAST")
class FindSymbolServiceClientStub(val invocationHandler: suspend (methodName: String, args: Array<Any?>) -> Any?) : FindSymbolService, ServiceEntity<FindSymbolApi> by DetachedServiceEntity() {

  override suspend fun findSymbolInDocumentation(url: String, context: SourcePosition): SymbolDefinition? {
    // The argument array order must match the positions
    // FindSymbolServiceRemoteApiDescriptorImpl.call reads on the receiving side.
    return invocationHandler("findSymbolInDocumentation", arrayOf(url, context)) as SymbolDefinition?
  }

  override suspend fun findSymbols(
    query: String,
    primeSymbolsOnly: Boolean,
    includeNonProjectSymbols: Boolean,
    limit: Int,
  ): Flow<List<FoundSymbolsDelta>> {
    // Only the Flow part of this cast is checked, so a wrong element type fails later, when the
    // flow is collected, not here.
    return invocationHandler("findSymbols", arrayOf(query, primeSymbolsOnly, includeNonProjectSymbols, limit)) as Flow<List<FoundSymbolsDelta>>
  }

  override suspend fun findSymbolsInDocument(
    documentId: UID,
    query: String,
    primeSymbolsOnly: Boolean,
  ): List<WorkspaceSymbol> {
    return invocationHandler("findSymbolsInDocument", arrayOf(documentId, query, primeSymbolsOnly)) as List<WorkspaceSymbol>
  }
}
