package fleet.mercury.protocol.avdmanager

import kotlinx.serialization.Serializable

/**
 * Screen orientation of a virtual device.
 */
@Serializable
enum class AvdOrientation {
  PORTRAIT,
  LANDSCAPE,
  SQUARE,
}
