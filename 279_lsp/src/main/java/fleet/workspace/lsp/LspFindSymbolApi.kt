/*
 * Adapts an LSP server's workspace-symbol and document-symbol requests to FindSymbolApi,
 * converting lsp4j results into protocol WorkspaceSymbol values. findSymbols sends one
 * workspace/symbol request and handles both response shapes the protocol allows. For URI-only
 * entries it also sends a resolve request. findSymbolsInDocument sends documentSymbol for a
 * document looked up by UID. In both methods, symbols whose location toSourceLocation cannot
 * convert are dropped, so results can be shorter than the server's list.
 */
package fleet.workspace.lsp

import fleet.util.logging.KLoggers
import fleet.api.SourcePosition
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.protocol.code.symbols.FindSymbolApi
import fleet.protocol.code.symbols.FoundSymbolsDelta
import fleet.protocol.code.symbols.WorkspaceSymbol
import fleet.util.UID
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import org.eclipse.lsp4j.DocumentSymbol
import org.eclipse.lsp4j.DocumentSymbolParams
import org.eclipse.lsp4j.Location
import org.eclipse.lsp4j.SymbolInformation
import org.eclipse.lsp4j.TextDocumentIdentifier
import org.eclipse.lsp4j.WorkspaceSymbolLocation
import org.eclipse.lsp4j.WorkspaceSymbolParams
import org.eclipse.lsp4j.WorkspaceSymbol as LspWorkspaceSymbol

private val findSymbolApiLogger = KLoggers.logger(LspFindSymbolApi::class)

class LspFindSymbolApi(val lspClient: LspLanguageClient) : FindSymbolApi {
  private companion object {
    /**
     * Only the workspace symbol request passes this timeout; the other requests here call
     * newRequest without one.
     */
    val requestTimeout = 10.seconds
  }
  override suspend fun findSymbols(
    query: String,
    primeSymbolsOnly: Boolean,
    includeNonProjectSymbols: Boolean,
    limit: Int,
  ): Flow<List<FoundSymbolsDelta>> {
    // A null provider means the server did not advertise workspace symbols, and the caller then
    // gets a flow that emits nothing at all, not a flow with an empty list.
    if (lspClient.serverCapabilities?.workspaceSymbolProvider == null) {
      logger.debug { "Symbols will not be fetched because workspaceSymbol server capability is disabled" }
      return emptyFlow()
    }
    // The response is an Either: left holds SymbolInformation entries and right holds
    // WorkspaceSymbol entries; a null response, or one that is neither, becomes an empty list.
    val symbolList = lspClient.newRequest(requestTimeout).workspaceSymbol(WorkspaceSymbolParams(query))?.let { symbols ->
      if (symbols.isLeft) {
        symbols.left.mapNotNull { symbolInformation ->
          toSourceLocation(symbolInformation.location, hostId = lspClient.hostId)?.let { res ->
            WorkspaceSymbol(name = symbolInformation.name,
                            presentableText = null,
                            icon = toProtocolIcon(symbolInformation.kind),
                            containerName = symbolInformation.containerName,
                            location = res)
          }
        }
      }
      else if (symbols.isRight) {
        // Each WorkspaceSymbol location is itself an Either of a full Location or a URI-only
        // WorkspaceSymbolLocation.
        symbols.right.mapNotNull { symbol ->
          (when (symbol.location.get()) {
            is Location -> toSourceLocation((symbol.location.get() as Location), lspClient.hostId)
            is WorkspaceSymbolLocation -> {
              // Only a URI is known; try resolving the symbol to get its full location
              val resolved: LspWorkspaceSymbol? =
                lspClient.newRequest().resolveWorkspaceSymbol(symbol)
              // A resolved symbol is used only if its location is a full Location; a null resolve
              // or another URI-only answer leaves newRes null.
              val newRes = resolved?.run { location.get() }?.let {
                if (it is Location) {
                  toSourceLocation(it, lspClient.hostId)
                }
                else null
              }
              // Fallback converts the original URI-only location through toLocation, so the symbol
              // is still reported without a precise range.
              newRes ?: toSourceLocation(toLocation((symbol.location.get() as WorkspaceSymbolLocation)), lspClient.hostId)
            }
            else -> error("Location should be Either<Location, WorkspaceSymbolLocation>")
          })?.let { newRes ->
            WorkspaceSymbol(name = symbol.name,
                            presentableText = null,
                            icon = toProtocolIcon(symbol.kind),
                            containerName = symbol.containerName,
                            location = newRes)
          }
        }
      }
      else emptyList()
    } ?: emptyList()
    // Everything is emitted as one list in one flow element, each symbol as ToAdd at its index;
    // for example, three symbols give ToAdd(0, …), ToAdd(1, …) and ToAdd(2, …).
    return flowOf(symbolList.mapIndexed { idx, symbol -> FoundSymbolsDelta.ToAdd(idx, symbol) })
  }

  // Returns an empty list when the UID matches no applicable document, when the server lacks
  // documentSymbol support, or when the response is null.
  override suspend fun findSymbolsInDocument(documentId: UID, query: String, primeSymbolsOnly: Boolean): List<WorkspaceSymbol> {
    return lspClient.lookupApplicableDocument(documentId)?.let { doc ->
      if (lspClient.serverCapabilities?.documentSymbolProvider == null) {
        logger.debug { "Symbols will not be fetched because documentSymbol server capability is disabled" }
        emptyList()
      }
      else {
        lspClient.newRequest().documentSymbol(
          DocumentSymbolParams(TextDocumentIdentifier(uri(doc)))
        )?.mapNotNull {
          // Each entry is an Either of a DocumentSymbol or a SymbolInformation; only the entries
          // at the top level of the list are mapped.
          when (val symbolInfo = it.get()) {
            is DocumentSymbol -> {
              // DocumentSymbol carries a range but no URI, so the location is built from the
              // document's own URI; its detail becomes presentableText and no container name is
              // set.
              toSourceLocation(Location(uri(doc), symbolInfo.range), hostId = lspClient.hostId)?.let { res ->
                WorkspaceSymbol(
                  name = symbolInfo.name,
                  presentableText = symbolInfo.detail,
                  icon = toProtocolIcon(symbolInfo.kind),
                  containerName = null,
                  location = res)
              }
            }
            is SymbolInformation -> {
              toSourceLocation(symbolInfo.location, hostId = lspClient.hostId)?.let { res ->
                WorkspaceSymbol(
                  name = symbolInfo.name,
                  presentableText = null,
                  icon = toProtocolIcon(symbolInfo.kind),
                  containerName = symbolInfo.containerName,
                  location = res)
              }
            }
            else -> null
          }
        }
      }
    } ?: emptyList()
  }

  // Documentation lookup is not provided through LSP here; this always returns null.
  override suspend fun findSymbolInDocumentation(url: String, context: SourcePosition): SymbolDefinition? =
    null
}
