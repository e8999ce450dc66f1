/*
 * Before files are renamed, sends the stored old and new file names to the server's workspace
 * service through the given launcher; the reply is an optional workspace edit.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.RenameFilesParams
import org.eclipse.lsp4j.WorkspaceEdit
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestWillRenameFilesClosure2(
  private val params: RenameFilesParams,
) : (Launcher<out LanguageServer>) -> CompletableFuture<WorkspaceEdit?> {
  override fun invoke(launcher: Launcher<out LanguageServer>): CompletableFuture<WorkspaceEdit?> = launcher.remoteProxy.workspaceService.willRenameFiles(params)
}
