/*
 * Supplies the current result focus on demand by reading resultFocusState through readResultFocus;
 * the result may be null.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class ResultFocusStateReader(private val resultFocusState: MutableState<FocusState?>) : Function0<FocusState?> {
  override fun invoke(): FocusState? {
    return GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1.readResultFocus(resultFocusState)
  }
}
