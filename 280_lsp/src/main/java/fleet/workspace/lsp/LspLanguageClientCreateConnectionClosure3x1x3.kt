/*
 * Forwards each line of the server process's stderr to the client's stderr buffer and traces it
 * when that level is enabled. Collection runs until the stderr channel closes.
 */
package fleet.workspace.lsp

import fleet.api.exec.Process
import fleet.api.lines
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.consumeAsFlow

internal class LspLanguageClientCreateConnectionClosure3x1x3(
  private val process: Process,
  private val client: LspLanguageClient,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    if (logger.isDebugEnabled) {
      logger.debug("Starting WATCH")
    }
    // trySend never suspends, so a full or closed buffer cannot stall stderr reading, but the line
    // is then not delivered. Collection finishes only when the channel closes, so END WATCH marks
    // stderr closing.
    process.stderr
      .consumeAsFlow()
      .lines()
      .collect { line: String ->
        client.stderrBuffer.trySend(line)
        if (logger.isTraceEnabled) {
          logger.trace("LSP SERVER LOG: $line")
        }
      }
    if (logger.isDebugEnabled) {
      logger.debug("END WATCH")
    }
  }
}
