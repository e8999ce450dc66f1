/*
 * Builds a session's device list: if deviceInfo is set but no entry in devices has its serial, a
 * Disconnected copy of it comes first, followed by all devices.
 */
@file:JvmName("LogcatSessionKt")

package fleet.mercury.common

import fleet.mercury.protocol.AndroidDeviceInfo
import fleet.mercury.protocol.AndroidDeviceState

val LogcatSession.deviceList: List<AndroidDeviceInfo>
  get() = buildList {
    val deviceInfo = this@deviceList.deviceInfo
    val deviceListed = deviceInfo != null && this@deviceList.devices.any {
      it.serial == deviceInfo.serial
    }
    if (deviceInfo != null && deviceListed == false) add(deviceInfo.copy(state = AndroidDeviceState.Disconnected))
    addAll(this@deviceList.devices)
  }
