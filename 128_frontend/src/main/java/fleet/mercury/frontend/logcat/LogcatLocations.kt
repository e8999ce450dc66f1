package fleet.mercury.frontend.logcat

import fleet.api.FileAddress
import fleet.mercury.protocol.AndroidDeviceInfo
import fleet.mercury.protocol.AndroidDeviceSerial
import fleet.navigation.common.api.ViewTypeId

/** The id of the Logcat view type. */
val logcatViewId: ViewTypeId<LogcatLocation> = ViewTypeId("logcat")

/**
 * A Logcat location for a project root and device; a null serial leaves the device unselected, and
 * every other field keeps the value of [LogcatLocation.EMPTY].
 */
fun toLogcatLocation(
  sharedProjectRootAddress: FileAddress?,
  deviceInfo: AndroidDeviceInfo?,
  deviceSerial: AndroidDeviceSerial?,
): LogcatLocation = LogcatLocation.EMPTY.copy(
  sharedProjectRootAddress = sharedProjectRootAddress,
  deviceSerial = deviceSerial ?: AndroidDeviceSerial.EMPTY,
  deviceInfo = deviceInfo,
)

fun FileAddress.toLogcatLocation(deviceSerial: AndroidDeviceSerial?): LogcatLocation =
  toLogcatLocation(this, null, deviceSerial)

/**
 * The location of a Logcat tab, read from its session; a tab without a session gives
 * [LogcatLocation.EMPTY].
 */
internal fun LogcatTabEntity.toLocation(): LogcatLocation {
  val session = session ?: return LogcatLocation.EMPTY
  return LogcatLocation(
    sharedProjectRootAddress = session.sharedProjectRootEntity.fileAddress,
    deviceSerial = session.deviceSerial,
    deviceInfo = session.deviceInfo,
    devices = session.devices,
    allAppIds = session.allAppIds,
    appSelection = session.appSelection,
    filter = session.filter,
  )
}
