/*
 * Callback for focus changes that writes each new FocusState into shared MutableState, so
 * composables reading it recompose with the latest value.
 */
package fleet.frontend.lang.symbols

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import elnovia.ClosureContext

// Stores the latest focus state in the delegated state.
internal class GotoFileSymbolViewRegisterGotoFileSymbolViewClosure1x2x1x1x3(private val focusStateDelegate: MutableState<FocusState>) : (ClosureContext, FocusState) -> Unit {
  override fun invoke(scope: ClosureContext, focusState: FocusState) {
    // The value is replaced outright and the context argument is unused.
    focusStateDelegate.value = focusState
  }
}
