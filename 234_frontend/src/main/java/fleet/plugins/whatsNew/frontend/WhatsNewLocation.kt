/*
 * Serializable record pairing a version string with nullable blogpost content.
 */
package fleet.plugins.whatsNew.frontend

import kotlinx.serialization.Serializable

@Serializable
internal data class WhatsNewLocation(val fleetVersion: String, val content: BlogpostContent?) {
  companion object
}
