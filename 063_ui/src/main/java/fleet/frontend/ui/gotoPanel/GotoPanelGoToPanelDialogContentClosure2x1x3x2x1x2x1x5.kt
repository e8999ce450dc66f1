/*
 * Forwards each focus change of the result area into resultFocusState through writeResultFocus;
 * ResultFocusStateReader reads such a state back.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x5(private val resultFocusState: MutableState<FocusState?>) : (FocusState) -> Unit {
  override fun invoke(it: FocusState) {
    GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1.writeResultFocus(resultFocusState, it)
  }
}
