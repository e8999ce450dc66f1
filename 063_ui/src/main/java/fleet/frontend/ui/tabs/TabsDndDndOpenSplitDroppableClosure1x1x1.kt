/*
 * Provides a drop target over a split panel, so a dragged tab can open a new split or join one
 * side of the existing split. On each drag move, it builds zone rectangles for the panel's splits
 * and their tab rows. It then records the zone under the pointer in the shared splitState cell.
 * Leaving the area resets that cell. Dropping reads the cell once and, inside an async change,
 * moves the tab into the chosen or newly opened tab group, then hands the source parent to the
 * split-closing helper if the tab left it.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset

import com.jetbrains.rhizomedb.exists

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.addTab
import fleet.frontend.layout.closeSplitAndHidePanelIfNeeded
import fleet.frontend.layout.openNewSplit
import fleet.frontend.layout.window
import fleet.frontend.ui.layout.window.DndTabParentEntityKey
import fleet.frontend.ui.layout.window.DndTabParentInitialTabsCountKey
import fleet.frontend.ui.layout.window.DraggedTabEntityKey
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.dndDroppable
import elnovia.ui.components.split.SplitPart

internal class TabsDndDndOpenSplitDroppableClosure1x1x1(
  private val splitPanelEntity: SplitPanelEntity,
  private val splitState: StateCell<SplitState?>,
  private val pluginScope: PluginScope,
  private val window: WindowEntity,
  private val openWindowPanelsOnMouseOver: Boolean,
  private val wasVisible: WasVisible,
  private val splitterWidth: Float,
  private val tabRowHeight: Float,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(boundary: ElnoviaContext) {
    boundary.dndDroppable(
      onDragEnter = {},
      onDragMove = { data, position, size ->
        if (!splitPanelEntity.exists() || splitPanelEntity.lastSplitRatio == null) return@dndDroppable
        val height = size.height.toFloat()
        val width = size.width.toFloat()
        // show/hide sidebars
        if (openWindowPanelsOnMouseOver) {
          // Runs on every move before any zone test, so side panels respond even when the pointer
          // is outside every split rectangle.
          handleSidePanelsVisibility(position, width, height, window, pluginScope, wasVisible)
        }

        // a source group holding a single tab is treated specially when splitting
        val sourceTabGroupWithOneTabOnly = (data[DndTabParentEntityKey] as? TabGroupEntity)
          ?.takeIf { data[DndTabParentInitialTabsCountKey]!! <= 1 }

        val mainRectangles = ArrayList<RectData>()
        splitRectangles(splitPanelEntity, splitterWidth, width, height, Offset.Zero, mainRectangles,
                        sourceTabGroupWithOneTabOnly)
        // append tab rows
        val rectangles = addTabRowRects(mainRectangles, tabRowHeight)
        rectangles.forEach { (split, _, part, rect, tabRow, singleZone) ->
          if (rect.contains(position)) {
            // Called for each rectangle that contains the pointer, in list order, with tab-row
            // rectangles after the main ones; the position is made relative to the rectangle, e.g.
            // pointer (150, 40) in a rect at (100, 0) gives (50, 40).
            updateSplitState(rect, position - rect.topLeft, split, splitState, part, tabRow,
                             singleZone)
          }
        }
      },
      onDragLeave = {
        if (logger.isTraceEnabled) {
          logger.trace("dndOpenSplitDroppable onLeave")
        }
        splitState.update(TabsDndDndOpenSplitDroppableClosure1x1x1x3x2)
      },
      onDrop = { data ->
        if (!splitPanelEntity.exists()) {
          // The panel may have been removed during the drag; the drop then changes nothing.
          return@dndDroppable
        }
        val tab = data[DraggedTabEntityKey]
        if (tab != null && tab.exists()) {
          // A drop with no recorded zone does nothing, and the tab keeps its place.
          val splitData = splitState.readNonReactive() ?: return@dndDroppable
          pluginScope.changeAsync {
            tab.isDragging = false
            splitState.update(TabsDndDndOpenSplitDroppableClosure1x1x1x4x1x1)
            // The window may be gone by the time the change runs; then only the dragging flag and
            // the split state are reset.
            if (window.exists()) {
              // A non-null targetPart means an edge zone, so a new split is opened; otherwise the
              // tab joins the existing child on the sourcePart side, which must be a
              // TabGroupEntity or the cast throws.
              val selectedSplit =
                if (splitData.targetPart != null) {
                  if (logger.isTraceEnabled) {
                    logger.trace("dndOpenSplitDroppable openNewSplit splitData=$splitData")
                  }
                  openNewSplit(splitData.split, splitData.layout, splitData.sourcePart, splitData.targetPart)
                }
                else {
                  if (logger.isTraceEnabled) {
                    logger.trace("dndOpenSplitDroppable select ${if (splitData.sourcePart == SplitPart.FIRST) "first" else "last"} split")
                  }
                  if (splitData.sourcePart == SplitPart.FIRST) {
                    splitData.split.splits.first() as TabGroupEntity
                  }
                  else {
                    splitData.split.splits.last() as TabGroupEntity
                  }
                }

              // The assertion throws if the selected group has no window.
              selectedSplit.addTab(this, tab,
                                   ShowOpts(window = selectedSplit.window()!!))

              // After addTab, a parent different from the drag source means the tab moved to
              // another group, so the source parent is handed to closeSplitAndHidePanelIfNeeded.
              if (tab.parent != data[DndTabParentEntityKey]) {
                closeSplitAndHidePanelIfNeeded(data[DndTabParentEntityKey])
              }
            }
          }
        }
      },
      highlight = false,
      key = DraggedTabEntityKey,
    ) {
      // The spacer fills all available space, so the whole area can receive drag events.
      Spacer(Modifier.fillMaxSize())
    }
  }
}
