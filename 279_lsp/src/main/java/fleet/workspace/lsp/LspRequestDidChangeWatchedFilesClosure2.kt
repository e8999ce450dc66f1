/*
 * Forwards a watched-files change notification to the server's workspace service when invoked with
 * a launcher, returning Unit without waiting for a reply.
 */
package fleet.workspace.lsp

import org.eclipse.lsp4j.DidChangeWatchedFilesParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestDidChangeWatchedFilesClosure2(private val params: DidChangeWatchedFilesParams) : (Launcher<out LanguageServer>) -> Unit {
  override fun invoke(launcher: Launcher<out LanguageServer>) =
    launcher.remoteProxy.workspaceService.didChangeWatchedFiles(params)
}
