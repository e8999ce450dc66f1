/*
 * Defers a prepare-rename request until a launcher is supplied, then forwards the stored
 * parameters to the remote server's text document service.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.PrepareRenameDefaultBehavior
import org.eclipse.lsp4j.PrepareRenameParams
import org.eclipse.lsp4j.PrepareRenameResult
import org.eclipse.lsp4j.Range
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.jsonrpc.messages.Either3
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestPrepareRenameClosure2(
  private val params: PrepareRenameParams,
) : (Launcher<out LanguageServer>) -> CompletableFuture<Either3<Range?, PrepareRenameResult?, PrepareRenameDefaultBehavior?>?> {
  /**
   * The future may hold a plain range, a result carrying a range and placeholder, or a
   * default-behavior marker, and it may itself complete with null.
   */
  override fun invoke(launcher: Launcher<out LanguageServer>): CompletableFuture<Either3<Range?, PrepareRenameResult?, PrepareRenameDefaultBehavior?>?> = launcher.remoteProxy.textDocumentService.prepareRename(params)
}
