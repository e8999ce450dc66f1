/*
 * Stores logcat settings as a database entity. Each LogcatSettings property is delegated to an
 * optional attribute of the companion type, so reading or writing it reads or writes the value for
 * this eid. Each attribute is paired with a kotlinx serializer, and list attributes use
 * ListSerializer over the element serializer. Null means the attribute is absent.
 */
package fleet.mercury.frontend.logcat

import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType
import fleet.mercury.common.AndroidAppSelection
import fleet.mercury.common.LogcatFilter
import fleet.mercury.protocol.AndroidDeviceInfo
import fleet.mercury.protocol.AndroidDeviceSerial
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * The data class compares only eid, so two instances with the same eid are equal; all other state
 * lives in the attributes.
 */
data class LogcatSettingsEntity(override val eid: Int) : Entity, LogcatSettings {
  override var filter: LogcatFilter? by FilterAttr
  override var deviceSerial: AndroidDeviceSerial? by DeviceSerialAttr
  override var deviceInfo: AndroidDeviceInfo? by DeviceInfoAttr
  override var devices: List<AndroidDeviceInfo>? by DevicesAttr
  override var allAppIds: List<String>? by AllAppIdsAttr
  override var appSelection: AndroidAppSelection? by AppSelectionAttr

  /**
   * The companion is the entity type, and ::LogcatSettingsEntity lets it build an entity from an
   * eid.
   */
  companion object : DurableEntityType<LogcatSettingsEntity>(LogcatSettingsEntity::class, 1, ::LogcatSettingsEntity) {
    val FilterAttr = optionalValue("filter", LogcatFilter.serializer())
    val DeviceSerialAttr = optionalValue("deviceSerial", AndroidDeviceSerial.serializer())
    val DeviceInfoAttr = optionalValue("deviceInfo", AndroidDeviceInfo.serializer())
    val DevicesAttr = optionalValue("devices", ListSerializer(AndroidDeviceInfo.serializer()))
    val AllAppIdsAttr = optionalValue("allAppIds", ListSerializer(String.serializer()))
    val AppSelectionAttr = optionalValue("appSelection", AndroidAppSelection.serializer())

    // The same attributes under the names the callers use.
    @get:JvmName("getFilterAttribute") val filterAttr get() = FilterAttr
    /**
     * Without JvmName, each lower-case getter here would compile to the same JVM name as its
     * upper-case twin, such as getDeviceSerialAttr, and the two would clash.
     */
    @get:JvmName("getDeviceSerialAttribute") val deviceSerialAttr get() = DeviceSerialAttr
    @get:JvmName("getDeviceInfoAttribute") val deviceInfoAttr get() = DeviceInfoAttr
    @get:JvmName("getDevicesAttribute") val devicesAttr get() = DevicesAttr
    @get:JvmName("getAllAppIdsAttribute") val allAppIdsAttr get() = AllAppIdsAttr
    @get:JvmName("getAppSelectionAttribute") val appSelectionAttr get() = AppSelectionAttr
  }
}
