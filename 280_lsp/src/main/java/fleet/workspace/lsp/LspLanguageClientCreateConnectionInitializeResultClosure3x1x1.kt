/*
 * Sends the LSP initialize request through the launcher's remote server proxy and suspends until
 * the returned future completes, yielding the server's InitializeResult.
 */
package fleet.workspace.lsp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.future.await
import org.eclipse.lsp4j.InitializeParams
import org.eclipse.lsp4j.InitializeResult
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspLanguageClientCreateConnectionInitializeResultClosure3x1x1(
  private val launcher: Launcher<LanguageServer>,
  private val initializeParams: InitializeParams,
) : suspend (CoroutineScope) -> InitializeResult {
  /**
   * If the future fails, await rethrows its exception to the caller.
   */
  override suspend fun invoke(scope: CoroutineScope): InitializeResult =
    launcher.remoteProxy.initialize(initializeParams).await()
}
