/*
 * Tracks whether a banner shows: it appears only while the supplied availability state is true and
 * it has not been dismissed.
 */
package fleet.supervisor.impl.welcomescreen.banner

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class CustomizeFleetBannerState(private val isAvailable: State<Boolean>) {
  private var visible by mutableStateOf(true)

  /**
   * Reading both Compose states here makes any reader recompose when either one changes.
   */
  val isVisible: Boolean
    get() = visible && isAvailable.value

  /**
   * Nothing sets the flag back to true, so a dismissal lasts for the life of this instance.
   */
  fun setHidden() {
    visible = false
  }
}
