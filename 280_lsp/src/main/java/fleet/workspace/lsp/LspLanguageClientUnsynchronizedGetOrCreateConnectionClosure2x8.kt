/*
 * Builds a code-insight event flow from the current transactor's log and hands it to the client
 * for processing.
 */
package fleet.workspace.lsp

import fleet.kernel.transactor
import fleet.workspace.workspace.codeInsightLog
import kotlinx.coroutines.CoroutineScope

internal class LspLanguageClientUnsynchronizedGetOrCreateConnectionClosure2x8(
  private val client: LspLanguageClient,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val transactor = transactor()
    val flow = codeInsightLog(transactor.log)
    // The call suspends until processCodeInsightEvents returns.
    client.processCodeInsightEvents(flow)
  }
}
