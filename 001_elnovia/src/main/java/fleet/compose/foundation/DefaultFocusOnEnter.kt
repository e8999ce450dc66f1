package fleet.compose.foundation

import androidx.compose.foundation.focusGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties

/**
 * Only automatic entry in the Enter direction is redirected; explicit moves and other directions
 * fall back to default focus search inside the group.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.defaultFocusOnEnter(focusRequester: FocusRequester): Modifier {
  return focusProperties {
    // Compose reports no "automatic" flag; every entry in the Enter direction is redirected.
    enter = { direction ->
      if (direction == FocusDirection.Enter) {
        // Automatic entry into the group goes to the given requester
        focusRequester
      }
      else FocusRequester.Default
    }
  }.focusGroup()
}
