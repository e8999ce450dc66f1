/*
 * Pairs each CodeInsightUpdate with the DB that comes with a reset, or the Change that comes with
 * a transaction.
 */
package fleet.workspace.workspace

import com.jetbrains.rhizomedb.Change
import com.jetbrains.rhizomedb.DB
import fleet.api.workspace.CodeInsightUpdate

sealed interface CodeInsightSubscriptionEvent {
  data class Reset(
    val db: DB,
    val resetEvent: CodeInsightUpdate.Reset,
  ) : CodeInsightSubscriptionEvent

  data class Transaction(
    val change: Change,
    val txEvent: CodeInsightUpdate.Transaction,
  ) : CodeInsightSubscriptionEvent
}
