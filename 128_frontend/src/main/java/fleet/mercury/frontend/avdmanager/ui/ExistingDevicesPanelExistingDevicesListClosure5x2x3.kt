/*
 * Cold-boots the captured AVD when an action runs: invoking it launches a coroutine in the
 * captured scope that asks the view model to cold boot the device under the tab's project root id.
 */
package fleet.mercury.frontend.avdmanager.ui

import fleet.mercury.common.AvdManagerTabEntity
import fleet.mercury.protocol.AndroidDeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.model.ActionContext

internal class ExistingDevicesPanelExistingDevicesListClosure5x2x3(
  private val coroutineScope: CoroutineScope,
  private val viewModel: ExistingDevicesPanelViewModel,
  private val androidDeviceInfo: AndroidDeviceInfo,
  private val entity: AvdManagerTabEntity,
) : (ActionContext) -> Unit {
  override fun invoke(it: ActionContext) {
    // The ActionContext is ignored; launch returns at once, so the action never waits for the
    // boot.
    coroutineScope.launch {
      viewModel.coldBoot(androidDeviceInfo, entity.sharedProjectRootEntity.id)
    }
  }
}
