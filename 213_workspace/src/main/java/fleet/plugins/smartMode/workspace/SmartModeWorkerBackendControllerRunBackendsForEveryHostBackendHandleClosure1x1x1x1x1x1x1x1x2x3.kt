/*
 * Change callback that sets the controller entity's smart mode state to STOPPING.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.smartMode.SmartModeState

internal class SmartModeWorkerBackendControllerRunBackendsForEveryHostBackendHandleClosure1x1x1x1x1x1x1x1x2x3(private val backendController: BackendControllerEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // Written unconditionally, replacing whatever state the entity held, such as RUNNING.
    changeScope.set(backendController, BackendControllerEntity.smartModeStateAttr, SmartModeState.STOPPING)
  }
}
