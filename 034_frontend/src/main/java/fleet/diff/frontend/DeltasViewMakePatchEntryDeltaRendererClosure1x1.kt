/*
 * Renders a patch entry as composable content. The closure captures the entry, an optional focus
 * cell and the plaque height, and forwards all three to patchEntryView on the context it is given.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class DeltasViewMakePatchEntryDeltaRendererClosure1x1(private val patchEntry: PatchEntry,
                                                               private val focusedElement: StateCell<DeltasViewFocus?>?,
                                                               private val deltaPlaqueHeight: Dp) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(ctx: ElnoviaContext) {
    ctx.patchEntryView(patchEntry, focusedElement, deltaPlaqueHeight)
  }
}
