package fleet.reporting.fus.impl

import com.jetbrains.fus.reporting.model.lion4.FusRecorder
import fleet.dock.connectors.fus.ProductCode

/**
 * The private constructor means instances come only from code inside this class.
 */
data class FusParams private constructor(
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
