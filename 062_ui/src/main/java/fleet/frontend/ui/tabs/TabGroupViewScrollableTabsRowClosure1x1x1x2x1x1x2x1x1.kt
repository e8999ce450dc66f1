/*
 * Builds the scrollable tabs row content. It first draws the drag-and-drop tab group with a
 * close-button flag derived from two states. It then adds a gap spacer before the add-tool button
 * only when that button is shown and the tabs style is not Old.
 */
package fleet.frontend.ui.tabs

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier

import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.layout.TabGroupEntity

import elnovia.ElnoviaContext
import elnovia.ui.components.TabsStyle

internal class TabGroupViewScrollableTabsRowClosure1x1x1x2x1x1x2x1x1(
  private val tabGroup: TabGroupEntity,
  private val tabsDndState: TabsDndState,
  private val alwaysShowCloseButton: androidx.compose.runtime.MutableState<Boolean>,
  private val isHovered: androidx.compose.runtime.State<Boolean>,
  private val activeTabScrollTarget: androidx.compose.runtime.MutableState<fleet.compose.theme.components.ScrollTarget?>,
  private val activeTabCoordinatesRef: androidx.compose.runtime.MutableState<fleet.util.AtomicRef<androidx.compose.ui.layout.LayoutCoordinates?>>,
) : Function1<androidx.compose.foundation.layout.RowScope, Unit> {
  override fun invoke(rowScope: androidx.compose.foundation.layout.RowScope) {
    // The cast throws ClassCastException if the row scope is not an ElnoviaContext.
    val context = rowScope as ElnoviaContext
    elnovia.impl.Runtime.enterScope(context, 2095)
    // The close-button flag is true only when both states are true: alwaysShowCloseButton true
    // with isHovered false passes false.
    context.DndTabGroup(tabGroup, tabsDndState, (alwaysShowCloseButton.value && isHovered.value), activeTabScrollTarget, activeTabCoordinatesRef)
    elnovia.impl.Runtime.exitScope(context)
    // The spacer needs both conditions; with TabsStyle.Old, no gap is added even when
    // showAddToolButton returns true.
    if ((showAddToolButton(tabGroup) && !(IslandsLayoutKeys.tabsStyleKey.current == TabsStyle.Old))) {
      elnovia.impl.Runtime.enterScope(context, 2096)
      context.Spacer(Modifier.width(addToolGapSize))
      elnovia.impl.Runtime.exitScope(context)
    }
  }
}
