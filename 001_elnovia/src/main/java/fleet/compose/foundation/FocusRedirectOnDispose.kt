/*
 * Records the element's latest focus state through onFocusChanged and, when the modifier leaves
 * the composition, asks the destination requester for focus if the element still had it.
 */
package fleet.compose.foundation

import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.noriaComposed
import elnovia.ui.loop.tryToInvalidateCurrentFrame

// If the modified element still holds focus when it leaves the composition, focus moves to the requester from [destination].
fun Modifier.focusRedirectOnDispose(destination: () -> FocusRequester?): Modifier {
  return this.noriaComposed { elnoviaContext ->
    with(elnoviaContext) {
      // Reads the newest destination lambda, so disposal uses the one from the latest
      // recomposition, not the first.
      val currentRedirectFocusRequester by rememberUpdatedState(destination)
      // Starts as null, so an element that never reported a focus change counts as unfocused at
      // dispose.
      val focusState = remember<MutableState<FocusState?>> {
        mutableStateOf(null)
      }
      val bindings = elnoviaContext.bindings
      DisposableEffect(Unit) {
        onDispose {
          tryToInvalidateCurrentFrame(bindings) {
            // Returns true only when a requester was found and asked for focus; no focus or a null
            // requester gives false.
            if (focusState.value?.hasFocus == true) (currentRedirectFocusRequester())?.let {
              it.requestFocus()
              true
            } ?: false
            else false
          }
        }
      }
      // Stores every focus change so that onDispose can read the last known state.
      Modifier.onFocusChanged { focus ->
        focusState.value = focus
      }
    }
  }
}
