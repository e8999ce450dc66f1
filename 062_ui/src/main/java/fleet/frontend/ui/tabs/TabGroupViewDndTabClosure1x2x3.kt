/*
 * Composes one tab of the group's row for drag and drop. It is wrapped in a Box whose size changes
 * go to a handler built from tabsDndState and thumbnailSizeInRow. Each tab gets its own scroll
 * target and a remembered coordinate reference that its global-positioning modifier feeds. A
 * DisposableEffect then connects the tab's reference and scroll target with the group-wide
 * active-tab ones, and it restarts whenever the tab's active status changes.
 */
package fleet.frontend.ui.tabs

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import fleet.compose.theme.components.ScrollTarget
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.isActiveTab
import fleet.util.AtomicRef
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class TabGroupViewDndTabClosure1x2x3(private val tab: TabEntity,
                                              private val tabGroup: TabGroupEntity,
                                              private val alwaysShowCloseButton: Boolean,
                                              private val activeTabCoordinatesRef: MutableState<AtomicRef<LayoutCoordinates?>>,
                                              private val activeTabScrollTarget: MutableState<ScrollTarget>,
                                              private val tabsDndState: TabsDndState,
                                              private val thumbnailSizeInRow: StateCell<IntSize>) : (ElnoviaContext) -> Unit {
  override fun invoke(dragAndDropTransferable: ElnoviaContext) {
    with(dragAndDropTransferable) {
      // The Box wraps the whole rendered tab item, so its size changes are what reach the handler.
      Box(
        Modifier.onSizeChanged(TabGroupViewDndTabClosure1x2x3x1(tabsDndState, thumbnailSizeInRow))) {
        // follows the tab's current position through onGloballyPositioned
        val tabCoordinatesRef = remember { AtomicRef<LayoutCoordinates?>(null) }
        // isActive is the effect's key: the effect is disposed and started again whenever this tab
        // becomes active or stops being active.
        val isActive = isActiveTab(tab)

        // The per-tab scroll target exists only inside this lambda, so the effect that needs it
        // has to be declared here as well.
        ScrollTarget { tabScrollTarget ->
          renderTabItem(tabGroup,
                        tab,
                        Modifier.onGloballyPositioned(TabGroupViewDndTabClosure1x2x3x2x1x1(tabCoordinatesRef)),
                        alwaysShowCloseButton)

          // Receives both this tab's coordinate reference and scroll target and the shared
          // active-tab state, so it can connect them according to isActive.
          DisposableEffect(isActive, TabGroupViewDndTabClosure1x2x3x2x1x2(isActive, activeTabCoordinatesRef, tabCoordinatesRef, activeTabScrollTarget, tabScrollTarget))
        }
      }
    }
  }
}
