package fleet.plugins.smartMode.workspace

import fleet.kernel.change
import fleet.kernel.queryAsFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

/**
 * Runs as a suspending block on a supplied scope; it never returns on its own and stops only when
 * that scope is cancelled.
 */
internal class SmartModeWorkerSmartModeWorkerClosure2x3 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Every new (state, labels) pair from the query cancels the previous change and applies the latest one
    queryAsFlow(SmartModeWorkerSmartModeWorkerClosure2x3x1).collectLatest { (storedState, activeLabels) ->
      change(SmartModeWorkerSmartModeWorkerClosure2x3x2x1(storedState, activeLabels))
    }
  }
}
