/*
 * Sends a didOpen notification with the captured params through the remote text document service;
 * invoking it yields Unit, not a future.
 */
package fleet.workspace.lsp

import org.eclipse.lsp4j.DidOpenTextDocumentParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestDidOpenClosure2(private val params: DidOpenTextDocumentParams) : (Launcher<out LanguageServer>) -> Unit {
  override fun invoke(launcher: Launcher<out LanguageServer>) =
    launcher.remoteProxy.textDocumentService.didOpen(params)

}
