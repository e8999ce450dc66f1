/*
 * Captures the scope, view model and device so an action can reveal the folder with just an action
 * context; unlike wipe and delete, it needs no project root.
 */
package fleet.mercury.frontend.avdmanager.ui

import fleet.mercury.protocol.AndroidDeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.model.ActionContext

// Reveals the device's folder in the background.
internal class ExistingDevicesPanelExistingDevicesListClosure5x2x6(
  private val coroutineScope: CoroutineScope,
  private val viewModel: ExistingDevicesPanelViewModel,
  private val androidDeviceInfo: AndroidDeviceInfo,
) : (ActionContext) -> Unit {
  override fun invoke(it: ActionContext) {
    // Invoke returns without waiting for this call.
    coroutineScope.launch { viewModel.showInFolder(androidDeviceInfo) }
  }
}
