/*
 * Sets up the open-split drop target for a split panel. It reads the tab being dragged, records
 * whether the window's left, right and bottom panels are visible, and passes that record and its
 * own constructor values to a nested closure that runs inside a boundary. Each step runs between a
 * matching enterScope and exitScope call on the runtime.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.memo
import elnovia.remember
import elnovia.ui.core.boundary

internal class TabsDndDndOpenSplitDroppableClosure1x1(
    private val splitPanelEntity: SplitPanelEntity,
    private val openWindowPanelsOnMouseOver: Boolean,
    private val window: WindowEntity,
    private val pluginScope: PluginScope,
    private val splitterWidth: Float,
    private val tabRowHeight: Float,
    private val splitState: StateCell<SplitState?>,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable
  override fun invoke(context: ElnoviaContext) {
    Runtime.enterScope(context, 2203)
    // Memoised through a closure that captures nothing, so the dragged tab comes from the context
    // rather than from this object's fields.
    val currentDragItem: TabEntity? =
        context.memo(
            Runtime.closure(arrayOf<Any?>(), TabsDndDndOpenSplitDroppableCurrentDragItemClosure1x1x1))
    Runtime.exitScope(context)
    Runtime.enterScope(context, 2204)
    // Panel visibility is captured again whenever the dragged item changes
    val wasVisible =
        context.remember(currentDragItem) {
          // The record keeps its first values while the same item is dragged, even if a panel's
          // visibility changes, because the only key is currentDragItem.
          WasVisible(
              leftPanel = window.leftPanel.visible,
              rightPanel = window.rightPanel.visible,
              bottomPanel = window.bottomPanel.visible)
        }
    Runtime.exitScope(context)
    Runtime.enterScope(context, 2207)
    // The array holds the same eight values the nested closure is built from, so a new parameter
    // must be added to both.
    context.boundary(
        Runtime.closure(
            arrayOf<Any?>(
                splitPanelEntity,
                openWindowPanelsOnMouseOver,
                window,
                pluginScope,
                wasVisible,
                splitterWidth,
                tabRowHeight,
                splitState),
            TabsDndDndOpenSplitDroppableClosure1x1x1(
                splitPanelEntity,
                splitState,
                pluginScope,
                window,
                openWindowPanelsOnMouseOver,
                wasVisible,
                splitterWidth,
                tabRowHeight)))
    Runtime.exitScope(context)
  }
}
