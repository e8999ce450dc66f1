/*
 * Sends a didChange notification with the captured params; invoking it returns Unit, so no reply
 * is awaited.
 */
package fleet.workspace.lsp

import org.eclipse.lsp4j.DidChangeTextDocumentParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestDidChangeClosure2(private val params: DidChangeTextDocumentParams) : (Launcher<out LanguageServer>) -> Unit {
  override fun invoke(launcher: Launcher<out LanguageServer>) =
    launcher.remoteProxy.textDocumentService.didChange(params)
}
