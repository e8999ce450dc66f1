package fleet.authentication

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * Popup of the header settings button: the profile popup of the user (sign-in advice when there is
 * none), closed through the same open state as the button.
 */
internal class FleetAuthenticationViewAuthenticationWidgetClosure1x1(private val user: JbaUser?, private val showProfilePopupState: StateCell<Boolean>) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.profilePopup(user, showProfilePopupState)
  }
}
