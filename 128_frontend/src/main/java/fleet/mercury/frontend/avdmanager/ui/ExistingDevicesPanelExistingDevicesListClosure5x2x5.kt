/*
 * Captures the scope, view model, device and tab entity so an action can start the deletion with
 * just an action context.
 */
package fleet.mercury.frontend.avdmanager.ui

import fleet.mercury.common.AvdManagerTabEntity
import fleet.mercury.protocol.AndroidDeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.model.ActionContext

// Deletes the device in the background.
internal class ExistingDevicesPanelExistingDevicesListClosure5x2x5(
  private val coroutineScope: CoroutineScope,
  private val viewModel: ExistingDevicesPanelViewModel,
  private val androidDeviceInfo: AndroidDeviceInfo,
  private val entity: AvdManagerTabEntity,
) : (ActionContext) -> Unit {
  /**
   * The action context argument is never used.
   */
  override fun invoke(it: ActionContext) {
    // The project root id is read when the coroutine runs, and invoke returns without waiting for
    // the deletion.
    coroutineScope.launch { viewModel.deleteDevice(androidDeviceInfo, entity.sharedProjectRootEntity.id) }
  }
}
