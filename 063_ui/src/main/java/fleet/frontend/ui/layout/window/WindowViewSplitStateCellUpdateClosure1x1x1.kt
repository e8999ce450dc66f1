/*
 * Copies a split length from a local state cell onto a split panel entity inside a database
 * change.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.ui.unit.Dp
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.WindowEntity
import elnovia.StateCell
import elnovia.readNonReactive

internal class WindowViewSplitStateCellUpdateClosure1x1x1(
  private val windowEntity: WindowEntity,
  private val splitPanelEntity: SplitPanelEntity,
  private val localState: StateCell<Dp?>) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // Writes nothing once the window entity is gone.
    if (windowEntity.exists())
      // The Dp is stored as its raw Float, so 12.dp becomes 12f; a null cell stores null.
      splitPanelEntity.length = localState.readNonReactive()?.value
  }
}
