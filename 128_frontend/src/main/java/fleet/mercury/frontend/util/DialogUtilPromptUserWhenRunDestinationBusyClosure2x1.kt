/*
 * Collects the run service's execution-target dialog flow for one requestor and passes each dialog
 * to handleDialog with true and a follow-up closure built from that same dialog.
 */
package fleet.mercury.frontend.util

import fleet.common.topology.Service
import fleet.mercury.protocol.MercuryDialog
import fleet.mercury.protocol.MercuryRunApi
import fleet.mercury.protocol.RequestorId

import kotlinx.coroutines.CoroutineScope

internal class DialogUtilPromptUserWhenRunDestinationBusyClosure2x1(
  private val runService: Service<MercuryRunApi>,
  private val requestor: RequestorId,
) : suspend (CoroutineScope) -> Unit {
  /**
   * The scope argument is unused; collect suspends until the flow completes.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    runService.api.getExecutionTargetsDialogFlow(requestor).collect { dialog ->
      handleDialog(dialog as MercuryDialog, true, DialogUtilPromptUserWhenRunDestinationBusyClosure2x1x1x1(dialog))
    }
  }
}
