/*
 * Packages rename parameters so that a launcher chosen later can send them; the server answers
 * with one workspace edit that can span several files, or null.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.RenameParams
import org.eclipse.lsp4j.WorkspaceEdit
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestRenameClosure2(
  private val params: RenameParams,
) : (Launcher<out LanguageServer>) -> CompletableFuture<WorkspaceEdit?> {
  override fun invoke(launcher: Launcher<out LanguageServer>): CompletableFuture<WorkspaceEdit?> = launcher.remoteProxy.textDocumentService.rename(params)
}
