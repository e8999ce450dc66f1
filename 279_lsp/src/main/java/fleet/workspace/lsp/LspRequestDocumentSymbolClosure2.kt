/*
 * Captures document-symbol params and sends the request through the launcher's text document
 * service when invoked.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture

import org.eclipse.lsp4j.DocumentSymbol
import org.eclipse.lsp4j.DocumentSymbolParams
import org.eclipse.lsp4j.SymbolInformation
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestDocumentSymbolClosure2(private val params: DocumentSymbolParams) :
  (Launcher<out LanguageServer>) -> CompletableFuture<List<Either<SymbolInformation, DocumentSymbol>>> {
  /**
   * Each returned element is either flat SymbolInformation or hierarchical DocumentSymbol, so
   * callers must handle both shapes.
   */
  override fun invoke(launcher: Launcher<out LanguageServer>) =
    launcher.remoteProxy.textDocumentService.documentSymbol(params)
}
