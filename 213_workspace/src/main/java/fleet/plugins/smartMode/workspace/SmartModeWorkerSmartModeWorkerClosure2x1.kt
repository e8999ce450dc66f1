package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.exists
import fleet.api.BackendServiceApi
import fleet.common.SmartModeInitiationReason
import fleet.common.startSmartMode
import fleet.common.topology.each
import fleet.common.waitForCurrentWorkspace
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.shared
import kotlinx.coroutines.CoroutineScope

/**
 * For every backend service that shows up, starts smart mode in the current workspace if it isn't enabled yet.
 */
@OptIn(WorkspaceLocal::class)
internal class SmartModeWorkerSmartModeWorkerClosure2x1 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    BackendServiceApi.each().collect {
      val workspace = waitForCurrentWorkspace()
      // Runs once per backend service that appears; an already enabled workspace is left alone.
      if (!workspace.smartModeEnabled) {
        // The workspace can be removed while waiting for the change, so existence is checked again
        // inside the transaction before starting smart mode.
        change { shared { if (workspace.exists()) workspace.startSmartMode(SmartModeInitiationReason.AutonomousBackendConnected) } }
      }
    }
  }
}
