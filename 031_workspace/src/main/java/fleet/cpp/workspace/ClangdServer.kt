/*
 * Extends the LSP4J language server interface with custom JSON-RPC methods: two requests answered
 * through futures and three one-way notifications that carry a document identifier or reload
 * parameters.
 */
package fleet.cpp.workspace

import fleet.cpp.common.ClangPreprocessResult

import java.util.concurrent.CompletableFuture

import org.eclipse.lsp4j.TextDocumentIdentifier
import org.eclipse.lsp4j.jsonrpc.services.JsonNotification
import org.eclipse.lsp4j.jsonrpc.services.JsonRequest
import org.eclipse.lsp4j.services.LanguageServer

interface ClangdServer : LanguageServer {
  @JsonRequest("fleetModeOn")
  fun fleetModeOn(params: FleetModeParams) : CompletableFuture<Boolean>

  @JsonRequest("fleetPreprocessFile")
  fun fleetPreprocessFile(params: TextDocumentIdentifier): CompletableFuture<ClangPreprocessResult>

  /**
   * Notifications get no response, so these methods return Unit rather than a future.
   */
  @JsonNotification("clionReloadGraph")
  fun notifyReloadGraph(params: TextDocumentIdentifier)

  @JsonNotification("clionReloadIndex")
  fun notifyReloadIndex(params: ReloadIndexParams)

  @JsonNotification("clionIndexPartFinished")
  fun notifyIndexPartFinished(params: TextDocumentIdentifier)
}
