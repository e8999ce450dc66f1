/*
 * Sends a didSave notification built from the stored params through the remote text document
 * service, returning Unit to the caller.
 */
package fleet.workspace.lsp

import org.eclipse.lsp4j.DidSaveTextDocumentParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestDidSaveClosure2(private val params: DidSaveTextDocumentParams) : (Launcher<out LanguageServer>) -> Unit {
  override fun invoke(launcher: Launcher<out LanguageServer>) =
    launcher.remoteProxy.textDocumentService.didSave(params)
}
