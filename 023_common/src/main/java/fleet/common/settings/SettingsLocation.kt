/*
 * Lists the three places where a settings key may live.
 */
package fleet.common.settings

import kotlinx.serialization.Serializable

@Serializable
enum class SettingsLocation {
  LOCAL, PROJECT, HOST
}
