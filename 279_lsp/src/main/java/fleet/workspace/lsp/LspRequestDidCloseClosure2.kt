/*
 * Sends a didClose notification for the stored params through the launcher's text document
 * service, and nothing is handed back to the caller.
 */
package fleet.workspace.lsp

import org.eclipse.lsp4j.DidCloseTextDocumentParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestDidCloseClosure2(private val params: DidCloseTextDocumentParams) : (Launcher<out LanguageServer>) -> Unit {
  override fun invoke(launcher: Launcher<out LanguageServer>) =
    launcher.remoteProxy.textDocumentService.didClose(params)

}
