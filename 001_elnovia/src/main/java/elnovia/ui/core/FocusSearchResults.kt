package elnovia.ui.core

import androidx.compose.ui.focus.FocusDirection

/** Focuses the found target, or hands the request to the redirecting requester. */
@Suppress("DEPRECATION")
fun FocusSearchResult.requestFocus(focusDirection: FocusDirection): Boolean = when (this) {
  is FocusSearchResult.Default -> {
    focusTarget.takeFocus()
    true
  }
  is FocusSearchResult.Redirect -> requester.requestFocus(focusDirection)
}
