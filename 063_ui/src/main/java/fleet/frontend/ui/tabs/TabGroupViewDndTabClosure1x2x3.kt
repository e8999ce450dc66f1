/*
 * Builds the composable body of one draggable tab. An outer box reports each size change to a
 * callback built from the drag state and thumbnailSizeInRow. Inside it, a scroll target wraps the
 * tab header closure. The header receives this tab's own coordinates holder, whether the tab is
 * active, and the shared states for the active tab's coordinates and scroll target.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import fleet.compose.theme.components.ScrollTarget
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.isActiveTab
import fleet.util.AtomicRef
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * Content of a draggable tab: a box tracking its size for the drag thumbnail,
 * wrapping the tab header in a scroll target.
 */
internal class TabGroupViewDndTabClosure1x2x3(
  private val tab: TabEntity,
  private val tabGroup: TabGroupEntity,
  private val alwaysShowCloseButton: Boolean,
  private val activeTabCoordinatesRef: MutableState<AtomicRef<LayoutCoordinates?>>,
  private val activeTabScrollTarget: MutableState<ScrollTarget?>,
  private val tabsDndState: TabsDndState,
  private val thumbnailSizeInRow: StateCell<IntSize>,
) : @Composable (ElnoviaContext) -> Unit {
  /**
   * The coordinates holder is created with remember, so it survives recomposition and starts as
   * null. isActiveTab is read again on each recomposition of the box content.
   */
  @Composable override fun invoke(dndDraggable: ElnoviaContext) {
    // onSizeChanged fires after a layout pass whose measured size differs from the previous one,
    // so the callback sees the tab's current size in its row.
    dndDraggable.Box(
      modifier = Modifier.onSizeChanged(TabGroupViewDndTabClosure1x2x3x1(tabsDndState, thumbnailSizeInRow)),
      content = {
        val tabCoordinatesRef = remember { AtomicRef<LayoutCoordinates?>(null) }

        val isActive = isActiveTab(tab)

        ScrollTarget(
          content = TabGroupViewDndTabClosure1x2x3x2x1(
            this,
            tabGroup,
            tab,
            tabCoordinatesRef,
            alwaysShowCloseButton,
            isActive,
            activeTabCoordinatesRef,
            activeTabScrollTarget,
          ),
        )
      },
    )
  }
}
