/*
 * Starts the captured AVD when an item handler fires: invoking it launches a coroutine in the
 * captured scope that asks the view model to start the device under the tab's project root id.
 */
package fleet.mercury.frontend.avdmanager.ui

import fleet.mercury.common.AvdManagerTabEntity
import fleet.mercury.protocol.AndroidDeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope

internal class ExistingDevicesPanelExistingDevicesListClosure5x2x1(
  private val coroutineScope: CoroutineScope,
  private val viewModel: ExistingDevicesPanelViewModel,
  private val androidDeviceInfo: AndroidDeviceInfo,
  private val entity: AvdManagerTabEntity,
) : (HandlerScope) -> Unit {
  override fun invoke(existingDeviceItem: HandlerScope) {
    // launch returns at once, so the handler never waits for the start; errors go to the captured
    // scope.
    coroutineScope.launch {
      viewModel.startAvd(androidDeviceInfo, entity.sharedProjectRootEntity.id)
    }
  }
}
