/*
 * Bundles the state that names one logcat view: the project root, the chosen device serial and
 * info, the known devices, app ids, app selection and filter, and it can be serialized. EMPTY
 * gives a default with no project or device.
 */
package fleet.mercury.frontend.logcat

import fleet.api.FileAddress
import fleet.mercury.common.AndroidAppSelection
import fleet.mercury.common.LogcatFilter
import fleet.mercury.protocol.AndroidDeviceInfo
import fleet.mercury.protocol.AndroidDeviceSerial
import kotlinx.serialization.Serializable

/**
 * allAppIds and appSelection are var, so they can be reassigned after construction, which changes
 * the generated equals and hashCode results.
 */
@Serializable
data class LogcatLocation(
  val sharedProjectRootAddress: FileAddress?,
  val deviceSerial: AndroidDeviceSerial,
  val deviceInfo: AndroidDeviceInfo?,
  val devices: List<AndroidDeviceInfo>,
  var allAppIds: List<String>,
  var appSelection: AndroidAppSelection,
  val filter: LogcatFilter
) {
  companion object {
    /**
     * All apps are selected here, and every list is empty.
     */
    val EMPTY = LogcatLocation(
      sharedProjectRootAddress = null,
      deviceSerial = AndroidDeviceSerial.EMPTY,
      deviceInfo = null,
      devices = listOf(),
      allAppIds = listOf(),
      appSelection = AndroidAppSelection.All,
      filter = LogcatFilter.EMPTY
    )
  }
}
