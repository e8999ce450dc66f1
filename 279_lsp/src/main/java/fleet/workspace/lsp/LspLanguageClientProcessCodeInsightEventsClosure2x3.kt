/*
 * Suspending closure that handles one code insight event inside a coroutine context pinned to the
 * database state after that event's transaction.
 */
package fleet.workspace.lsp

import fleet.kernel.ConstantDbContext
import fleet.workspace.workspace.CodeInsightSubscriptionEvent
import kotlinx.coroutines.withContext

internal class LspLanguageClientProcessCodeInsightEventsClosure2x3(
  private val e: CodeInsightSubscriptionEvent,
  private val client: LspLanguageClient,
) : suspend () -> Unit {
  override suspend fun invoke() {
    // Handle the event against the db snapshot produced by its transaction.
    val context = ConstantDbContext((e as CodeInsightSubscriptionEvent.Transaction).change.dbAfter)
    withContext(context, LspLanguageClientProcessCodeInsightEventsClosure2x3x1(e, client))
  }
}
