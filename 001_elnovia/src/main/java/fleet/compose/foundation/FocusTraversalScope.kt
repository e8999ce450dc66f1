/*
 * Turns the element into a focus group that cannot take focus itself and that stops Next and
 * Previous traversal from leaving it, while other directions exit normally.
 */
package fleet.compose.foundation

import androidx.compose.foundation.focusGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties

@ExperimentalComposeUiApi
fun Modifier.focusTraversalScope(): Modifier {
  return focusProperties {
    this.canFocus = false
    this.exit = { direction ->
      if (direction == FocusDirection.Next || direction == FocusDirection.Previous) {
        // Cancel stops the move, so focus stays inside the group.
        FocusRequester.Cancel
      }
      else {
        FocusRequester.Default
      }
    }
  }.focusGroup()
}
