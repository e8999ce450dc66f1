/*
 * Notifies the workspace service that files were created, using the stored params, and returns
 * Unit rather than a future.
 */
package fleet.workspace.lsp

import org.eclipse.lsp4j.CreateFilesParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestDidCreateFilesClosure2(private val params: CreateFilesParams) : (Launcher<out LanguageServer>) -> Unit {
  override fun invoke(launcher: Launcher<out LanguageServer>) =
    launcher.remoteProxy.workspaceService.didCreateFiles(params)
}
