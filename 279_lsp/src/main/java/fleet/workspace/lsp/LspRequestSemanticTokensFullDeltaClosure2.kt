/*
 * Asks the remote server, through the given launcher, for semantic tokens relative to an earlier
 * result named in the stored parameters.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.SemanticTokens
import org.eclipse.lsp4j.SemanticTokensDelta
import org.eclipse.lsp4j.SemanticTokensDeltaParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestSemanticTokensFullDeltaClosure2(private val params: SemanticTokensDeltaParams) : (Launcher<out LanguageServer>) -> CompletableFuture<Either<SemanticTokens?, SemanticTokensDelta?>?> {
  /**
   * The server may answer with a full token set or only a delta against that earlier result, so
   * the caller must check which side of the Either is filled.
   */
  override fun invoke(launcher: Launcher<out LanguageServer>): CompletableFuture<Either<SemanticTokens?, SemanticTokensDelta?>?> = launcher.remoteProxy.textDocumentService.semanticTokensFullDelta(params)
}
