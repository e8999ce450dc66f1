/*
 * Holds code-lens params and, when invoked with a launcher, sends the codeLens request through the
 * server proxy, returning the server's pending result unchanged.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture

import org.eclipse.lsp4j.CodeLens
import org.eclipse.lsp4j.CodeLensParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestCodeLensClosure2(private val params: CodeLensParams) : (Launcher<out LanguageServer>) -> CompletableFuture<List<CodeLens>> {
  override fun invoke(launcher: Launcher<out LanguageServer>) =
    launcher.remoteProxy.textDocumentService.codeLens(params)
}
