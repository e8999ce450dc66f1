/*
 * Groups what a logcat query needs for one device: serial, run id, an optional cleared-message
 * list and app ids.
 */
package fleet.mercury.workspace.logcat

import fleet.mercury.protocol.AndroidDeviceSerial
import fleet.mercury.protocol.logcat.LogcatMessage
import fleet.util.UID

internal data class LogcatDeviceQuery(
  val deviceSerial: AndroidDeviceSerial,
  val deviceRunId: UID,
  val clearedMessages: List<LogcatMessage>?,
  val allAppIds: List<String>,
)
