/*
 * Serializable location holding an optional project root file address; EMPTY is the shared
 * instance whose root is null.
 */
package fleet.mercury.frontend.avdmanager

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

@Serializable
data class AvdManagerLocation(val projectRootFileAddress: FileAddress?) {
  companion object {
    val EMPTY: AvdManagerLocation = AvdManagerLocation(null)
  }
}
