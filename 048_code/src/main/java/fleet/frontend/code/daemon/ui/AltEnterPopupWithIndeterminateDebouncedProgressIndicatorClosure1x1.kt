package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

import fleet.compose.theme.components.ProgressState

import elnovia.Cell
import elnovia.ElnoviaContext

internal class AltEnterPopupWithIndeterminateDebouncedProgressIndicatorClosure1x1(
  private val debounced: Cell<ProgressState>,
  private val height: Dp
) : @Composable (BoxScope) -> Unit {
  /**
   * The box scope must also be a ElnoviaContext; any other scope throws a ClassCastException.
   */
  @Composable override fun invoke(boxScope: BoxScope) {
    (boxScope as ElnoviaContext).renderProgress(debounced = debounced, height = height)
  }
}
