/*
 * Serves code-insight subscriptions: each subscribe call turns the transactor's log into a stream
 * of reset and transaction updates and returns it as an RPC flow.
 */
package fleet.workspace.workspace

import fleet.api.workspace.CodeInsightGateway
import fleet.api.workspace.CodeInsightSubscription
import fleet.api.workspace.CodeInsightUpdate
import fleet.kernel.transactor
import fleet.rpc.core.toRpc
import fleet.util.logging.logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class CodeInsightGatewayImpl(
  val coroutineScope: CoroutineScope,
) : CodeInsightGateway {
  companion object {
    val log = logger<CodeInsightGatewayImpl>()
  }

  override suspend fun subscribe(): CodeInsightSubscription {
    val transactor = transactor()
    // Each event is unwrapped to the update it carries, and the DB or Change paired with it is
    // dropped.
    val flow: Flow<CodeInsightUpdate> = codeInsightLog(transactor.log)
      .map { event ->
        when (event) {
          is CodeInsightSubscriptionEvent.Reset -> event.resetEvent
          is CodeInsightSubscriptionEvent.Transaction -> event.txEvent
        }
      }

    return CodeInsightSubscription(flow.toRpc())
  }
}
