/*
 * Records the captured device as the tab entity's selected existing device, writing the attribute
 * when run as a suspend action.
 */
package fleet.mercury.frontend.avdmanager.ui

import fleet.kernel.change
import fleet.mercury.common.AvdManagerTabEntity
import fleet.mercury.protocol.AndroidDeviceInfo
import kotlinx.coroutines.CoroutineScope

internal class ExistingDevicesPanelExistingDevicesListClosure4x1x1(
  private val entity: AvdManagerTabEntity,
  private val androidDeviceInfo: AndroidDeviceInfo,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The set call runs on the receiver that change supplies; the coroutine scope argument is not
    // used.
    change {
      set(entity, AvdManagerTabEntity.selectedExistingDeviceAttr, androidDeviceInfo)
    }
  }
}
