/*
 * Runs tabsBuilder on the drop target's scope, passing a TabsDndState that wraps the shared
 * drop-gap index, pending-tab and dropped-flag cells.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import fleet.frontend.layout.TabEntity
import fleet.util.AtomicRef
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class TabGroupViewTabsDndDroppableWrapperClosure2x4(
  private val tabsBuilder: @Composable (ElnoviaContext, TabsDndState) -> Unit,
  private val dropGapIndexState: StateCell<Int?>,
  private val newTabToInsert: StateCell<TabEntity?>,
  private val dropped: AtomicRef<Boolean>,
) : @Composable (BoxScope) -> Unit {
  /**
   * A new TabsDndState is built on each call but wraps the same cells; the cast throws if the
   * scope is not an ElnoviaContext.
   */
  @Composable override fun invoke(dndDroppable: BoxScope) = tabsBuilder(dndDroppable as ElnoviaContext, TabsDndState(dropGapIndexState, newTabToInsert, dropped))
}
