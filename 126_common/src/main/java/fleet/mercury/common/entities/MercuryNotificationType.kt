/*
 * Notification severity levels; kotlinx.serialization encodes each constant by its name.
 */
package fleet.mercury.common.entities

import kotlinx.serialization.Serializable

@Serializable
enum class MercuryNotificationType {
  ERROR,
  WARNING,
  INFO,
  SUCCESS
}
