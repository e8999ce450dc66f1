/*
 * Requests semantic tokens for a whole document from the remote server reached through the given
 * launcher; the stored parameters name the document, and the tokens arrive in a future.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.SemanticTokens
import org.eclipse.lsp4j.SemanticTokensParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestSemanticTokensFullClosure2(private val params: SemanticTokensParams) : (Launcher<out LanguageServer>) -> CompletableFuture<SemanticTokens?> {
  override fun invoke(launcher: Launcher<out LanguageServer>): CompletableFuture<SemanticTokens?> = launcher.remoteProxy.textDocumentService.semanticTokensFull(params)
}
