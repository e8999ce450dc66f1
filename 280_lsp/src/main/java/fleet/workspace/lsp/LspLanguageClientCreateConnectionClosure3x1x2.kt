/*
 * Restarts the language server connection when the initialize parameters built from the client
 * config and these roots change. It waits for the changes to settle and ignores the starting
 * value.
 */
package fleet.workspace.lsp

import fleet.api.FileAddress
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop

internal class LspLanguageClientCreateConnectionClosure3x1x2(
  private val client: LspLanguageClient,
  private val roots: List<FileAddress>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The query's result is re-emitted as the config changes. The debounce emits only after 1000
    // ms with no newer value, and drop(1) then discards the first settled result, so only later
    // changes reach forceReconfigureRoots.
    matchesFlow(query {
      client.config.createInitializeParams(roots)
    })
      .debounce(1000L)
      .drop(1)
      .collect {
        if (logger.isDebugEnabled) {
          logger.debug("LSP Initialization options have changes, server will be restarted")
        }
        client.forceReconfigureRoots()
      }
  }
}
