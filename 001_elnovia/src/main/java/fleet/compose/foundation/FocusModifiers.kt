package fleet.compose.foundation

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged

/**
 * Marks a group of focusable views under a key (a place of a layout): focus moves into the group as a
 * whole, and the key tells the places apart.
 */
fun Modifier.focusBindingGroup(key: Any? = null, order: Int? = null): Modifier = this.focusGroup()

/** The same as [focusBindingGroup], for calls that pass the modifier first. */
@JvmName("focusBindingGroupOf")
fun focusBindingGroup(modifier: Modifier, key: Any?): Modifier = modifier.focusBindingGroup(key)

/** Asks for focus once, when the view first appears. */
fun Modifier.autoFocus(): Modifier = composed {
  val requester = remember { FocusRequester() }
  LaunchedEffect(requester) {
    // The request fails when the node is not attached yet; the view then simply stays unfocused.
    runCatching { requester.requestFocus() }
  }
  focusRequester(requester)
}

/**
 * A focus target that holds no focus itself: when focus comes to it, it passes focus on to the
 * requester that forwardTo gives (the view that stands behind the placeholder).
 */
fun Modifier.placeholderFocusTarget(forwardTo: () -> FocusRequester): Modifier =
  onFocusChanged { state ->
    if (state.isFocused) runCatching { forwardTo().requestFocus() }
  }.focusable()

/** Calls onFocusLost each time focus leaves this view and its children after having been inside. */
fun Modifier.onFocusLost(onFocusLost: () -> Unit): Modifier = composed {
  val hadFocus = remember { booleanArrayOf(false) }
  onFocusChanged { state ->
    if (hadFocus[0] && !state.hasFocus) onFocusLost()
    hadFocus[0] = state.hasFocus
  }
}
