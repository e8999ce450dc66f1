/*
 * Coroutine body that takes the transactor's log, derives the code insight event log from it, and
 * hands that log to the client for processing.
 */
package fleet.workspace.lsp

import fleet.kernel.transactor
import fleet.workspace.workspace.codeInsightLog
import kotlinx.coroutines.CoroutineScope

internal class LspLanguageClientUnsynchronizedGetOrCreateConnectionClosure2x7(
  private val client: LspLanguageClient,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val txn = transactor()
    val log = codeInsightLog(txn.log)
    client.processCodeInsightEvents(log)
  }
}
