package fleet.compose.foundation

import androidx.compose.foundation.focusGroup
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged

/**
 * Binds the focus of the views inside to [focusBinding]: they form one focus group, and the binding
 * knows whether focus is within it.
 */
fun <T> Modifier.focusBinding(focusBinding: FocusBinding<T>): Modifier =
  onFocusChanged { state -> focusBinding.hasFocus = state.hasFocus }.focusGroup()
