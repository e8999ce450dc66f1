/*
 * Collects the run service's generic dialog flow for one requestor and passes each dialog to
 * handleDialog with false and no follow-up closure, returning only once the flow ends.
 */
package fleet.mercury.frontend.util

import fleet.common.topology.Service
import fleet.mercury.protocol.MercuryRunApi
import fleet.mercury.protocol.RequestorId

import kotlinx.coroutines.CoroutineScope

internal class DialogUtilShowGenericConfirmationDialogClosure2x1(
  private val runService: Service<MercuryRunApi>,
  private val requestor: RequestorId,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    runService.api.getGenericDialogFlow(requestor).collect { dialog ->
      handleDialog(dialog, false)
    }
  }
}
