/*
 * Supplies the focus target for the view: the tree's FocusRequester when the tree state holds a
 * symbol result, otherwise no requester.
 */
package fleet.frontend.lang.symbols

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

internal class GotoFileSymbolViewRegisterGotoFileSymbolViewClosure1x2x1x1x4(private val resultState: MutableState<GotoFileSymbolsTree>,
                                                                           private val treeFocusRequester: FocusRequester) : () -> FocusRequester? {
  override fun invoke(): FocusRequester? =
    if (resultState.value is GotoFileSymbolsTree.Result) {
      treeFocusRequester
    }
    else {
      // Any state other than Result yields null, so nothing is asked to take focus.
      null
    }
}
