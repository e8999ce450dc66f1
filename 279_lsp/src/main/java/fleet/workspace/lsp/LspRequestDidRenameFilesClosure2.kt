/*
 * Tells the workspace service about renamed files using the stored params; the call does not wait
 * for a reply and returns Unit.
 */
package fleet.workspace.lsp

import org.eclipse.lsp4j.RenameFilesParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestDidRenameFilesClosure2(private val params: RenameFilesParams) : (Launcher<out LanguageServer>) -> Unit {
  override fun invoke(launcher: Launcher<out LanguageServer>) =
    launcher.remoteProxy.workspaceService.didRenameFiles(params)

}
