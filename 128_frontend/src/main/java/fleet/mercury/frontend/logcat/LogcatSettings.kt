package fleet.mercury.frontend.logcat

import fleet.mercury.common.AndroidAppSelection
import fleet.mercury.common.LogcatFilter
import fleet.mercury.protocol.AndroidDeviceInfo
import fleet.mercury.protocol.AndroidDeviceSerial

/** The logcat choices kept between sessions; a null field was never chosen. */
interface LogcatSettings {
  var filter: LogcatFilter?
  var deviceSerial: AndroidDeviceSerial?
  var deviceInfo: AndroidDeviceInfo?
  var devices: List<AndroidDeviceInfo>?
  var allAppIds: List<String>?
  var appSelection: AndroidAppSelection?
}
