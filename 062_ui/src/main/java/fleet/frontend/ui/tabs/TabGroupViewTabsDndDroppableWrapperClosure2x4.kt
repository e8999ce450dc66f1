/*
 * Runs the caller's tabs builder inside a box with a TabsDndState. That state holds the same
 * gap-index cell, pending-tab cell and dropped flag that the drop handler clears and passes on.
 */
package fleet.frontend.ui.tabs

import androidx.compose.foundation.layout.BoxScope
import fleet.frontend.layout.TabEntity
import fleet.util.AtomicRef
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class TabGroupViewTabsDndDroppableWrapperClosure2x4(
  private val tabsBuilder: ElnoviaContext.(TabsDndState) -> Unit,
  private val dropGapIndexState: StateCell<Int?>,
  private val newTabToInsert: StateCell<TabEntity?>,
  private val dropped: AtomicRef<Boolean>
) : (BoxScope) -> Unit {
  override fun invoke(receiver: BoxScope) {
    // A new TabsDndState is built on each call, around the same shared cells.
    tabsBuilder(receiver, TabsDndState(dropGapIndexState, newTabToInsert, dropped))
  }
}
