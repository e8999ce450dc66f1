/*
 * A box-scope content lambda that captures a debounced progress-state cell and a height, and on
 * each invocation passes both to renderProgress on the given scope.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.components.ProgressState
import elnovia.Cell

internal class AltEnterPopupWithIndeterminateDebouncedProgressIndicatorClosure1x1(
  private val debounced: Cell<ProgressState>,
  private val height: Dp,
) : (BoxScope) -> Unit {
  override fun invoke(scope: BoxScope) {
    scope.renderProgress(debounced, height)
  }
}
