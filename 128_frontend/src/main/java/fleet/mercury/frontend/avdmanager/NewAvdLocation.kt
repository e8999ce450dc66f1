/*
 * Serializable location for opening the new-AVD view; EMPTY carries no project root address.
 */
package fleet.mercury.frontend.avdmanager

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

@Serializable
data class NewAvdLocation(val projectRootFileAddress: FileAddress?) {
  companion object {
    val EMPTY: NewAvdLocation = NewAvdLocation(null)
  }
}
