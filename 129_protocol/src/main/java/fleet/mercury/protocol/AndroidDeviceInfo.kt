/*
 * Holds one Android device's serializable description and builds its one-line display title from
 * the name, serial id and connection state.
 */
package fleet.mercury.protocol

import kotlinx.serialization.Serializable

/**
 * When decoding, missing fields take their defaults, so displayName falls back to name.
 */
@Serializable
data class AndroidDeviceInfo(
  val serial: AndroidDeviceSerial,
  val name: String,
  val displayName: String = name,
  val state: AndroidDeviceState,
  val isPhysical: Boolean = false,
  val summary: AndroidDeviceSummary = AndroidDeviceSummary.EMPTY,
  
  val properties: Map<String, String>? = null,
  
  val id: AndroidDeviceId? = null,
  
  val isTransitioning: Boolean = false,
  val deviceType: AndroidDeviceType = AndroidDeviceType.HANDHELD,
) {
  companion object {
    /**
     * Because EMPTY is Disconnected, its title always ends with " [OFFLINE]".
     */
    val EMPTY = AndroidDeviceInfo(
      serial = AndroidDeviceSerial.EMPTY,
      name = "",
      displayName = "",
      state = AndroidDeviceState.Disconnected,
    )
  }

  /**
   * For example, "Phone" with serial id "abc" while Disconnected gives "Phone (abc) [OFFLINE]".
   */
  fun title(): String = buildString {
    append(displayName)
    // The empty serial has no id and adds nothing.
    if (serial.id != null) {
      append(" (${serial.id})")
    }
    if (state == AndroidDeviceState.Disconnected) {
      append(" [OFFLINE]")
    }
  }
}
