/*
 * Builds the reporting parameters once. The persisted device id and a fresh session id are each
 * split into an id part and a creation-date part. The dates go into client data, and a 0..255
 * bucket is derived from the device id part. The recorder id and product code come from the given
 * API kind, and the internal flag comes from the default preference value.
 */
package fleet.reporting.fus.impl

import com.jetbrains.fus.reporting.model.lion4.FusRecorder
import fleet.dock.connectors.fus.ProductCode
import fleet.dock.connectors.fus.FusApiKind
import fleet.preferences.isFleetInternalDefaultValue
import fleet.reporting.anonymization.DeviceIdManager
import fleet.tracing.span

data class FusParams internal constructor(
    val recorder: FusRecorder,
    val bucket: Int,
    val deviceId: String,
    val clientData: FusClientData,
    val isInternal: Boolean,
    val product: ProductCode,
    val sessionId: String,
    val build: String
) {
  companion object {
    const val MachineIdField: String = "machine_id"

    const val DeviceIdFIeld: String = "device_id"

    const val SessionIdField: String = "session_id"
  }
}

internal fun generateMachineId(
  machineIdGenerator: (productCode: String, machineId: String) -> String?,
  recorderId: String,
  machineIdSalt: String?
): String {
  // A null salt is passed as an empty string, and a null result from the generator becomes
  // "unknown".
  return machineIdGenerator("JetBrains$recorderId", machineIdSalt ?: "") ?: "unknown"
}

fun fusParams(version: String, fusKind: FusApiKind): FusParams = span("fusParams") {
  val isFleetInternal = isFleetInternalDefaultValue()
  val deviceId = DeviceIdManager.getOrGenerateId(
    object : DeviceIdManager.DeviceIdToken {},
    productCode = fusKind.recorderId
  )
  // Each id is split at its first '_'. With no '_', the id keeps the whole string and the creation
  // date is "" because of the explicit default.
  val deviceIdRestored = deviceId.substringAfter('_')
  val deviceIdCreationDate = deviceId.substringBefore('_', "")
  // A hash of -300 gives 300 % 256 = 44. Because the argument is never negative, % keeps the
  // bucket in 0..255.
  val deviceIdBucket = nonNegativeAbs(deviceIdRestored.hashCode()) % 256
  val sessionId = generateSessionId()
  val sessionIdRestored = sessionId.substringAfter('_')
  val sessionIdCreationDate = sessionId.substringBefore('_', "")
  val os = DeviceIdManager.getOSChar()
  // These keys match DeviceIdFIeld and SessionIdField.
  val clientData = FusClientData(
    osKey = os,
    creationDates = mapOf(
      "device_id" to deviceIdCreationDate,
      "session_id" to sessionIdCreationDate
    )
  )
  FusParams(
    recorder = FusRecorder(id = fusKind.recorderId, version = 1),
    bucket = deviceIdBucket,
    deviceId = deviceIdRestored,
    clientData = clientData,
    isInternal = isFleetInternal,
    product = fusKind.productCode,
    sessionId = sessionIdRestored,
    build = version
  )
}

// Absolute value that maps Int.MIN_VALUE to Int.MAX_VALUE so the result is never negative.
private fun nonNegativeAbs(a: Int): Int = if (a >= 0) a else if (a == Int.MIN_VALUE) Int.MAX_VALUE else -a
