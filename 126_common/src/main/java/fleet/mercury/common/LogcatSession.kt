/*
 * Defines a durable entity that holds the state of one logcat session. It links to a run node, a
 * project root and an output entity, and it stores the chosen device and the known devices, a
 * filter, app ids and the app selection, a counter and any cleared messages. Each attribute is
 * declared once in the companion object, and each instance property delegates to it. Reading a
 * property therefore reads that attribute of the entity named by eid. The companion also exposes
 * every attribute a second time under a lower-case name.
 */
package fleet.mercury.common

import com.jetbrains.rhizomedb.EID
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.DurableEntityType
import fleet.mercury.protocol.AndroidDeviceId
import fleet.mercury.protocol.AndroidDeviceInfo
import fleet.mercury.protocol.AndroidDeviceSerial
import fleet.mercury.protocol.logcat.LogcatMessage
import fleet.util.UID
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.serializer

/**
 * Equality and hashing come from eid alone, because it is the only constructor property, so two
 * wrappers for the same entity are equal.
 */
data class LogcatSession(override val eid: EID) : EntityWithOutput {
  companion object : DurableEntityType<LogcatSession>(LogcatSession::class, ::LogcatSession) {
    /**
     * Optional attributes may be left unset on a session, and their properties can then be null,
     * as deviceList checks for deviceInfo.
     */
    val AppRunNodeEntityAttr = optionalRef<RunNodeEntity>("appRunNodeEntity")
    val AppRunNodeDeviceIdAttr = optionalValue("appRunNodeDeviceId", AndroidDeviceId.serializer())
    val SharedProjectRootEntityAttr = this.requiredRef<SharedProjectRootEntity>("sharedProjectRootEntity")
    val LogcatOutputEntityAttr = optionalRef<EntityWithOutput>("logcatOutputEntity")
    val FilterAttr = requiredValue("filter", LogcatFilter.serializer())
    val DeviceSerialAttr = requiredValue("deviceSerial", AndroidDeviceSerial.serializer())
    val DeviceInfoAttr = optionalValue("deviceInfo", AndroidDeviceInfo.serializer())
    /**
     * Holds the list of known devices, which deviceList reads together with deviceInfo; the device
     * in deviceInfo may be missing from this list.
     */
    val DevicesAttr = requiredValue("devices", ListSerializer(AndroidDeviceInfo.serializer()))
    val CounterAttr = requiredValue("counter", serializer<Int>())
    val DeviceRunIdAttr = requiredValue("deviceRunId", UID.serializer())
    val AllAppIdsAttr = requiredValue("allAppIds", ListSerializer(serializer<String>()))
    val AppSelectionAttr = requiredValue("appSelection", AndroidAppSelection.serializer())
    val AppUIDsAttr = requiredValue("appUIDs", serializer<String>())

    val ClearedMessagesAttr = optionalValue("clearedMessages", ListSerializer(LogcatMessage.serializer()))

    // The same attributes under the names the callers use.
    @get:JvmName("getAppRunNodeEntityAttribute") val appRunNodeEntityAttr get() = AppRunNodeEntityAttr
    /**
     * Each getter gets a JVM name ending in Attribute because the Kotlin default, for example
     * getAppRunNodeEntityAttr, would clash with the getter of the capitalised property that has
     * the same spelling.
     */
    @get:JvmName("getAppRunNodeDeviceIdAttribute") val appRunNodeDeviceIdAttr get() = AppRunNodeDeviceIdAttr
    @get:JvmName("getSharedProjectRootEntityAttribute") val sharedProjectRootEntityAttr get() = SharedProjectRootEntityAttr
    @get:JvmName("getLogcatOutputEntityAttribute") val logcatOutputEntityAttr get() = LogcatOutputEntityAttr
    @get:JvmName("getFilterAttribute") val filterAttr get() = FilterAttr
    @get:JvmName("getDeviceSerialAttribute") val deviceSerialAttr get() = DeviceSerialAttr
    @get:JvmName("getDeviceInfoAttribute") val deviceInfoAttr get() = DeviceInfoAttr
    @get:JvmName("getDevicesAttribute") val devicesAttr get() = DevicesAttr
    @get:JvmName("getCounterAttribute") val counterAttr get() = CounterAttr
    @get:JvmName("getDeviceRunIdAttribute") val deviceRunIdAttr get() = DeviceRunIdAttr
    @get:JvmName("getAllAppIdsAttribute") val allAppIdsAttr get() = AllAppIdsAttr
    @get:JvmName("getAppSelectionAttribute") val appSelectionAttr get() = AppSelectionAttr
    @get:JvmName("getAppUIDsAttribute") val appUIDsAttr get() = AppUIDsAttr
    @get:JvmName("getClearedMessagesAttribute") val clearedMessagesAttr get() = ClearedMessagesAttr
  }

  val appRunNodeEntity by AppRunNodeEntityAttr
  val appRunNodeDeviceId by AppRunNodeDeviceIdAttr
  val sharedProjectRootEntity by SharedProjectRootEntityAttr
  val logcatOutputEntity by LogcatOutputEntityAttr
  val filter by FilterAttr
  val deviceSerial by DeviceSerialAttr
  val deviceInfo by DeviceInfoAttr
  val devices by DevicesAttr

  val counter by CounterAttr

  val deviceRunId by DeviceRunIdAttr
  val allAppIds by AllAppIdsAttr
  val appSelection by AppSelectionAttr
  val appUIDs by AppUIDsAttr
  val clearedMessages by ClearedMessagesAttr
}
