package fleet.plugins.smartMode.frontend

import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog
import fleet.kernel.change
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

// Watches the smart mode state and, while smart mode is running, closes the smart mode dialogs
// that suggest enabling smart mode
internal class SmartModePluginLoadClosure13 : suspend (CoroutineScope) -> Unit {
  override suspend operator fun invoke(worker: CoroutineScope) {
    query { smartModeState() }.asValuesFlow().collectLatest { state ->
      if (state == SmartModeState.RUNNING) {
        val dialogs = each(SmartModeActionUnavailableDialog::class).filter { it.suggestEnablingSmartMode }
        dialogs.collect { dialog ->
          change(SmartModePluginLoadClosure13x2x1(dialog))
        }
      }
    }
  }
}
