package fleet.plugins.smartMode.frontend

import fleet.api.BackendServiceApi
import fleet.common.fs.launchOnEachService
import fleet.common.topology.ServiceProvider2
import fleet.frontend.layout.closeDialog
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.util.async.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

// Watches the status updates of every backend service and, once no backend is left unavailable,
// closes the smart mode dialogs that don't suggest enabling smart mode
internal class SmartModePluginLoadClosure14(private val pluginScope: PluginScope) : suspend (CoroutineScope) -> Unit {
  /**
   * The set starts empty, which is no backend becoming available: the close passes start with its
   * first change, so a dialog shown while no backend runs at all (Smart Mode IDLE) stays open.
   */
  override suspend operator fun invoke(worker: CoroutineScope) {
    val unavailableBackends = MutableStateFlow(setOf<ServiceProvider2>())
    // The launched job is bound to the use block, so it ends when collection of
    // unavailableBackends stops.
    worker.launch {
      launchOnEachService(BackendServiceApi) { singleProjectRoot, service ->
        service.provider.onDispose(pluginScope, SmartModePluginLoadClosure14x1x1x1(unavailableBackends, service))

        service.api.subscribeForStatusUpdates(singleProjectRoot.id).collectLatest(SmartModePluginLoadClosure14x1x1x2(unavailableBackends, service))
      }
    }.use {
      // collectLatest cancels the previous close pass when the set changes, so dialogs are closed
      // only while no backend is unavailable.
      unavailableBackends.drop(1).collectLatest { currentUnavailable ->
        if (currentUnavailable.isEmpty()) {
          // Dialogs that suggest enabling smart mode stay open, since an available backend does
          // not resolve them.
          val dialogs = each(SmartModeActionUnavailableDialog::class).filter { !it.suggestEnablingSmartMode }
          dialogs.collect { dialog ->
            change { closeDialog(dialog) }
          }
        }
      }
    }
  }
}
