/*
 * Client side of FindSymbolApi: each method packs its arguments into an array in declaration
 * order, passes it with the method name to the supplied handler, then casts the returned value to
 * the declared return type.
 */
package fleet.protocol.code.symbols

import fleet.api.SourcePosition
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.util.UID
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST")
internal class FindSymbolApiClientStub(invocationHandler: suspend (methodName: String, args: Array<Any?>) -> Any?) : fleet.protocol.code.symbols.FindSymbolApi {
  val invocationHandler: suspend (methodName: String, args: Array<Any?>) -> Any? = invocationHandler

  /**
   * The cast is unchecked for the generic Flow and List types, so a wrong element type shows up
   * only when elements are used.
   */
  override suspend fun findSymbols(query: String, primeSymbolsOnly: Boolean, includeNonProjectSymbols: Boolean, limit: Int): Flow<List<FoundSymbolsDelta>> = this.invocationHandler("findSymbols", arrayOf(query, primeSymbolsOnly, includeNonProjectSymbols, limit)) as Flow<List<FoundSymbolsDelta>>

  override suspend fun findSymbolsInDocument(documentId: UID, query: String, primeSymbolsOnly: Boolean): List<WorkspaceSymbol> = this.invocationHandler("findSymbolsInDocument", arrayOf(documentId, query, primeSymbolsOnly)) as List<WorkspaceSymbol>

  /**
   * The common-SourcePosition overload is not overridden, so it uses the interface default, which
   * converts and calls this method.
   */
  override suspend fun findSymbolInDocumentation(url: String, context: SourcePosition): SymbolDefinition? = this.invocationHandler("findSymbolInDocumentation", arrayOf(url, context)) as SymbolDefinition?
}
