/*
 * Turns the element into a focus group that cannot take focus itself, and cancels any attempt by
 * focus traversal to enter it.
 */
package fleet.compose.foundation

import androidx.compose.foundation.focusGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties

@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.nonFocusable(): Modifier {
  return focusProperties {
    this.canFocus = false
    this.enter = { _ ->
      FocusRequester.Cancel
    }
  }.focusGroup()
}
