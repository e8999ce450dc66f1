/*
 * Returns the device's name as the value for a list entry; the ReadScope argument goes unused.
 */
package fleet.mercury.frontend.avdmanager.ui

import fleet.mercury.protocol.AndroidDeviceInfo
import elnovia.ReadScope

internal object ExistingDevicesPanelExistingDevicesListClosure3 : (ReadScope, AndroidDeviceInfo) -> Any {
  override fun invoke(listModel: ReadScope, it: AndroidDeviceInfo): Any {
    return it.name
  }
}
