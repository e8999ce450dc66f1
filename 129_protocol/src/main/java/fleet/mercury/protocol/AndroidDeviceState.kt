package fleet.mercury.protocol

import kotlinx.serialization.Serializable

/**
 * Whether an Android device is reachable.
 */
@Serializable
enum class AndroidDeviceState {
  Connected,
  Disconnected,
}
