/*
 * Draws the current provider's header suffix from the latest results, followed by a spacer
 * gotoPanelPadding wide.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.read
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier

import elnovia.Cell
import elnovia.ElnoviaContext

internal class GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x1(
  private val currentProvider: GotoProvider<Any>,
  private val results: Cell<Any?>,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(scope: RowScope) {
    // The row scope is cast to ElnoviaContext, so both read and the provider's content run in that
    // context.
    with(scope as ElnoviaContext) {
      // The results cell is read here, so the suffix is drawn from the results value current at
      // this composition and may be null.
      with(currentProvider) { headerSuffixContent(read(results)) }
      Spacer(Modifier.width(gotoPanelPadding))
    }
  }
}
