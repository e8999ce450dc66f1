/*
 * Declares the remote symbol-search contract, with calls that search the workspace, one document
 * or a documentation link. The companion key ties the interface to its descriptor and a Unit
 * serializer.
 */
package fleet.protocol.code.symbols

import fleet.api.SourcePosition
import fleet.api.topology.ApiKey
import fleet.protocol.code.toApiSourcePosition
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

@Rpc
interface FindSymbolApi : RemoteApi<Unit> {

  companion object : ApiKey<FindSymbolApi> by
  ApiKey.build(FindSymbolApiRemoteApiDescriptorImpl, Unit.serializer())


  suspend fun findSymbols(query: String, primeSymbolsOnly: Boolean, includeNonProjectSymbols: Boolean, limit: Int): Flow<List<FoundSymbolsDelta>>

  suspend fun findSymbolsInDocument(documentId: UID, query: String, primeSymbolsOnly: Boolean): List<WorkspaceSymbol>

  /**
   * Only this overload is remote; the one below converts a common SourcePosition and delegates
   * here.
   */
  suspend fun findSymbolInDocumentation(url: String, context: SourcePosition): SymbolDefinition?

  suspend fun findSymbolInDocumentation(url: String, context: fleet.common.document.SourcePosition): SymbolDefinition? =
    findSymbolInDocumentation(url, context.toApiSourcePosition())
}
