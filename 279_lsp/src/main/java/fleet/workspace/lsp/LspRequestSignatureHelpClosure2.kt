/*
 * Stores signature-help parameters and, when given a launcher, asks the remote server for the
 * signatures that apply at the stored position; they arrive as a nullable future.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.SignatureHelp
import org.eclipse.lsp4j.SignatureHelpParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestSignatureHelpClosure2(
  private val params: SignatureHelpParams,
) : (Launcher<out LanguageServer>) -> CompletableFuture<SignatureHelp?> {
  override fun invoke(launcher: Launcher<out LanguageServer>): CompletableFuture<SignatureHelp?> = launcher.remoteProxy.textDocumentService.signatureHelp(params)
}
