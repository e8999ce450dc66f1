/*
 * Serializable enum with three cases, encoded by their case names.
 */
package fleet.plugins.smartMode.frontend

import kotlinx.serialization.Serializable

@Serializable
enum class Availability {
  SmartModePopup, Notification, Both
}
