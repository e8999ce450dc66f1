/*
 * Lays out a tab group's scrollable header inside a box. The box holds a Row with the
 * drag-and-drop tab group, plus a trailing spacer when the add-tool button applies and the tabs
 * style is not Old. In that same case the box also gets a sticky add-tool button. The six captured
 * states pass unchanged into DndTabGroup. Each composed section is bracketed by a
 * Runtime.enterScope/exitScope pair on the same context, and each pair is closed before the next
 * one opens.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates

import fleet.compose.theme.components.ScrollTarget
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.layout.TabGroupEntity
import fleet.util.AtomicRef

import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.components.TabsStyle

/**
 * Holds the states the header reads, so that each recomposition uses the same instances.
 */
internal class TabGroupViewScrollableTabsRowClosure1x1x1x2x1x1x2x1(
  private val tabGroup: TabGroupEntity,
  private val tabsDndState: TabsDndState,
  private val alwaysShowCloseButton: MutableState<Boolean>,
  private val isHovered: State<Boolean>,
  private val activeTabScrollTarget: MutableState<ScrollTarget>,
  private val activeTabCoordinatesRef: MutableState<AtomicRef<LayoutCoordinates>>,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    Runtime.enterScope(boxScope as ElnoviaContext, 2075)
    Row(
      boxScope as ElnoviaContext,
      // The row content is keyed on everything it captures
      content = Runtime.closure(
        arrayOf<Any?>(
          tabGroup,
          tabsDndState,
          alwaysShowCloseButton,
          isHovered,
          activeTabScrollTarget,
          activeTabCoordinatesRef,
        ),
        { rowScope: RowScope ->
          Runtime.enterScope(rowScope as ElnoviaContext, 2073)
          // The close button is forced on only while both flags are true. For example,
          // alwaysShowCloseButton true but not hovered passes false.
          DndTabGroup(
            rowScope as ElnoviaContext,
            tabGroup,
            tabsDndState,
            alwaysShowCloseButton.value && isHovered.value,
            activeTabScrollTarget,
            activeTabCoordinatesRef,
          )
          // Closes the tab group's scope before the optional spacer opens its own.
          Runtime.exitScope(rowScope as ElnoviaContext)
          // Uses the same condition as the box-level check, so the gap and the sticky button
          // appear and disappear together.
          if (showAddToolButton(tabGroup) && IslandsLayoutKeys.tabsStyleKey.current !== TabsStyle.Old) {
            Runtime.enterScope(rowScope as ElnoviaContext, 2074)
            (rowScope as ElnoviaContext).Spacer(Modifier.width(addToolGapSize))
            Runtime.exitScope(rowScope as ElnoviaContext)
          }
        },
      ) as RowScope.() -> Unit,
    )
    Runtime.exitScope(boxScope as ElnoviaContext)
    // Evaluated after the Row's scope is closed, so the button is a sibling of the row in the box,
    // not inside it.
    if (showAddToolButton(tabGroup) && IslandsLayoutKeys.tabsStyleKey.current !== TabsStyle.Old) {
      Runtime.enterScope(boxScope as ElnoviaContext, 2077)
      // matchParentSize gives the button the box's size, measured after the row.
      StickyButton(
        boxScope as ElnoviaContext,
        boxScope.matchParentSize(Modifier.Companion),
        Runtime.closure(
          arrayOf<Any?>(tabGroup),
          { buttonScope: ElnoviaContext ->
            Runtime.enterScope(buttonScope, 2076)
            // This closure captures only tabGroup, so it is keyed on that alone.
            addToolButton(buttonScope, tabGroup)
            Runtime.exitScope(buttonScope)
          },
        ) as ElnoviaContext.() -> Unit
      )
      Runtime.exitScope(boxScope as ElnoviaContext)
    }
  }
}
