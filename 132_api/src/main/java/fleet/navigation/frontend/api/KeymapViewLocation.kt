/*
 * Declares a serializable sealed hierarchy of keymap view locations, whose only case is the
 * singleton JustOpen.
 */
package fleet.navigation.frontend.api

import kotlinx.serialization.Serializable

@Serializable
sealed class KeymapViewLocation {
  @Serializable
  data object JustOpen : KeymapViewLocation()
}
