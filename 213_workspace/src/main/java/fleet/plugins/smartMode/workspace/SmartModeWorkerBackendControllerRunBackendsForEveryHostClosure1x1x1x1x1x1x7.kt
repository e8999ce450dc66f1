/*
 * Change callback that stores IDLE or OFF as the controller entity's smart mode state, chosen by
 * the enabled flag.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.smartMode.SmartModeState

internal class SmartModeWorkerBackendControllerRunBackendsForEveryHostClosure1x1x1x1x1x1x7(private val backendController: BackendControllerEntity, private val enabled: Boolean) :
  (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // For example, enabled = false writes OFF, and enabled = true writes IDLE.
    changeScope.set(backendController, BackendControllerEntity.smartModeStateAttr, if (enabled) SmartModeState.IDLE else SmartModeState.OFF)
  }
}
