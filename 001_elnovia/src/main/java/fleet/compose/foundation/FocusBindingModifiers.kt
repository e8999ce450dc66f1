package fleet.compose.foundation

import androidx.compose.foundation.focusGroup
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import elnovia.ClosureContext

/**
 * Binds the focus of the views inside to [focusBinding]: they form one focus group, and the binding
 * knows whether focus is within it.
 */
fun <T> Modifier.focusBinding(focusBinding: FocusBinding<T>): Modifier =
  onFocusChanged { state ->
    val hadFocus = focusBinding.hasFocus
    focusBinding.hasFocus = state.hasFocus
    // The listeners hear only real changes: focus moving between the views inside keeps hasFocus as it is.
    if (hadFocus != state.hasFocus) {
      if (state.hasFocus) focusBinding.onFocus?.invoke(ClosureContext.Companion)
      focusBinding.onFocusStateChanged?.invoke(ClosureContext.Companion, hadFocus, state.hasFocus)
    }
  }.focusGroup()
