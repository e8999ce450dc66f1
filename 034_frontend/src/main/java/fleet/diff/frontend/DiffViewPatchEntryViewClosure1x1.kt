/*
 * Lays out the body of one patch entry in a column. First comes a spacer for the delta plaque, and
 * then a view chosen by the entry's kind. NotRenderable, Identical, OneSide and Diff entries each
 * go to their own view function, and every one of them gets textGap. Only the Diff view also
 * receives the focus cell.
 */
package fleet.diff.frontend

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import elnovia.StateCell

internal class DiffViewPatchEntryViewClosure1x1(
  private val deltaPlaqueHeight: Dp,
  private val entry: PatchEntry,
  private val textGap: Dp,
  private val focusedElement: StateCell<DeltasViewFocus?>?,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope): Unit {
    // Reserve room for the delta plaque when its height is known
    if (deltaPlaqueHeight != Dp.Unspecified) {
      column.Spacer(Modifier.height(deltaPlaqueHeight))
    }
    val entry = entry
    // Each branch casts the column to ElnoviaContext, so the ColumnScope passed in must also be an
    // ElnoviaContext. Otherwise the cast throws ClassCastException.
    when (entry) {
      is PatchEntry.NotRenderable -> {
        (column as ElnoviaContext).notRenderableEntryView(textGap)
      }
      is PatchEntry.Identical -> {
        (column as ElnoviaContext).identicalEntryView(entry, textGap)
      }
      is PatchEntry.OneSide -> {
        (column as ElnoviaContext).oneSidePatchEntryView(entry, textGap)
      }
      is PatchEntry.Diff -> {
        (column as ElnoviaContext).diffEntryView(entry, focusedElement, textGap)
      }
    }
  }
}
