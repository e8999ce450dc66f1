/*
 * Builds a simplified header row from the current provider's suffix content, which it feeds the
 * value read from the results cell, and then adds a spacer as wide as the panel padding.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import elnovia.Cell

internal class GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x1(private val currentProvider: GotoProvider<Any>,
                                                                     private val results: Cell<Any>) : Function1<RowScope, Unit> {
  override fun invoke(simplifiedHeader: RowScope) {
    // Putting currentProvider in scope lets its headerSuffixContent be called on the row.
    with(currentProvider) {
      simplifiedHeader.headerSuffixContent(simplifiedHeader.read(results))
    }
    simplifiedHeader.Spacer(Modifier.width(gotoPanelPadding))
  }
}
