/*
 * Renders an invisible, full-size drop area over a split panel and turns a dragged tab into a new
 * split or an addition to an existing tab group. While the pointer hovers, it works out which row
 * or split zone is under it and stores the result in the shared `splitState` cell. `onLeave`
 * resets that cell. On drop, `onTransfer` reads the stored state and then, inside an async change,
 * opens a new split or picks the first or last existing group, adds the tab, and closes the window
 * or split the tab came from when appropriate.
 */
package fleet.frontend.ui.tabs

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect

import com.jetbrains.rhizomedb.exists

import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitLayout
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.addTab
import fleet.frontend.layout.closeSplitAndHidePanelIfNeeded
import fleet.frontend.layout.openNewSplit
import fleet.frontend.layout.window
import fleet.frontend.ui.layout.window.DndTabParentEntityKey
import fleet.frontend.ui.layout.window.DndTabWindowEntityKey
import fleet.frontend.ui.layout.window.DraggedTabEntityKey
import fleet.frontend.ui.layout.window.closeWindowIfNoTabsLeft
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.DragAndDropTransferTarget
import elnovia.ui.components.split.SplitPart

/**
 * Invisible drop target that lets a dragged tab open a new split or be added to an existing one.
 */
internal class TabsDndDndOpenSplitDroppableClosure1x1x1(
  private val splitPanelEntity: SplitPanelEntity,
  private val splitState: StateCell<SplitState>,
  private val pluginScope: PluginScope,
  private val windowLayout: FleetWindowLayoutEntity,
  private val openWindowPanelsOnMouseOver: Boolean,
  private val wasVisible: WasVisible,
  private val splitterWidth: Float,
  private val tabRowHeight: Float,
) : (ElnoviaContext) -> Unit {
  /**
   * Builds the drop target keyed on `DraggedTabEntityKey` with `consumeEvents = false`. Its only
   * child is a `Spacer` filling all available space, so the target covers the whole area without
   * drawing anything.
   */
  override fun invoke(boundary: ElnoviaContext) = boundary.run {
    DragAndDropTransferTarget(onDrag = { },
                              onHover = hover@{ data, position, size ->
                                if (!splitPanelEntity.exists()) return@hover
                                // Hovering does nothing until the panel has a recorded
                                // `lastSplitRatio`, so `splitState` keeps its previous value.
                                splitPanelEntity.lastSplitRatio ?: return@hover

                                // The target's size is converted to floats because both the
                                // side-panel check and the rectangle computation take float
                                // dimensions.
                                val parentSizeHeight = size.height.toFloat()
                                val parentSizeWidth = size.width.toFloat()

                                if (openWindowPanelsOnMouseOver) {
                                  // This runs on every hover event before any split zone is
                                  // checked, and only when `openWindowPanelsOnMouseOver` is set.
                                  handleSidePanelsVisibility(position, parentSizeWidth, parentSizeHeight, windowLayout, pluginScope, wasVisible)
                                }

                                // Returns the split drop zones and the tab-row zones for the
                                // current size. Both depend on the drag data, so they are
                                // recomputed on every hover.
                                val (splitRectangles, rowRects) = splitRectangles(splitPanelEntity,
                                                                                  splitterWidth,
                                                                                  parentSizeWidth,
                                                                                  parentSizeHeight,
                                                                                  tabRowHeight,
                                                                                  data)
                                // A row zone takes priority over split zones, and only the first
                                // row containing the pointer counts.
                                val rowRect = rowRects.firstOrNull { it.rect.contains(position) }
                                when {
                                  // Process to row update.
                                  rowRect != null -> splitState.update {
                                    // A row hit stores a null target part. In `onTransfer`, a null
                                    // target means the tab joins an existing group rather than
                                    // opening a new split.
                                    SplitState(rowRect.split, SplitLayout.Horizontal, rowRect.splitPart, null, Rect.Zero)
                                  }

                                  // Not over a row, check the split rectangles.
                                  else -> splitRectangles.forEach { (split, _, splitPart, localRect, singleZone) ->
                                    if (localRect.contains(position)) {
                                      (position - localRect.topLeft).also { relPos ->
                                        updateSplitState(localRect,
                                                         relPos,
                                                         split,
                                                         splitState,
                                                         splitPart,
                                                         singleZone)
                                      }
                                    }
                                  }
                                }
                              },
                              onLeave = {
                                if (logger.isTraceEnabled) logger.trace("dndOpenSplitDroppable onLeave")
                                splitState.update(TabsDndDndOpenSplitDroppableClosure1x1x1x3x2)
                              },
                              onTransfer = transfer@{ data ->
                                // The entity needs to exist
                                if (!splitPanelEntity.exists()) return@transfer

                                // The drop is ignored if the drag data has no tab or the tab
                                // entity no longer exists.
                                val tab = data[DraggedTabEntityKey]
                                if (tab == null || !tab.exists()) return@transfer
                                // Without a stored hover state there is no target to drop into, so
                                // the transfer is ignored.
                                val splitData = splitState.readNonReactive() ?: return@transfer

                                // All entity changes below run in one async change block. Its
                                // receiver, `this`, is what `openNewSplit`, `addTab` and
                                // `closeSplitAndHidePanelIfNeeded` receive.
                                pluginScope.changeAsync {
                                  // The tab is no longer being dragged
                                  tab.dragging = false

                                  // Clear the hovering state
                                  splitState.update(TabsDndDndOpenSplitDroppableClosure1x1x1x4x1x1)

                                  val window = windowLayout.window()
                                  // The window layout and its window are checked inside the change
                                  // block, because `onTransfer` checked only the split panel
                                  // before scheduling it.
                                  if (!windowLayout.exists() || window == null) return@changeAsync

                                  // `selectedSplit` is the tab group that will receive the tab:
                                  // either one newly created by `openNewSplit` or an existing
                                  // child of the hovered split.
                                  val selectedSplit = when {
                                    splitData.targetPart != null -> {
                                      // The trace calls are guarded so their message strings are
                                      // built only when trace logging is enabled.
                                      if (logger.isTraceEnabled) logger.trace("dndOpenSplitDroppable openNewSplit splitData=$splitData")

                                      // Create a new split if the target part is not null
                                      this.openNewSplit(splitToHover = splitData.split,
                                                        layout = splitData.layout,
                                                        sourcePart = splitData.sourcePart,
                                                        openAt = splitData.targetPart)
                                    }
                                    else -> {
                                      if (logger.isTraceEnabled) {
                                        logger.trace("dndOpenSplitDroppable select ${if (splitData.sourcePart == SplitPart.FIRST) "first" else "last"} split")
                                      }

                                      // The chosen child must be a `TabGroupEntity`, otherwise the
                                      // cast throws. `first()` and `last()` also throw if the
                                      // split has no children.
                                      if (splitData.sourcePart == SplitPart.FIRST) {
                                        // select existing first split
                                        splitData.split.splits.first() as TabGroupEntity
                                      }
                                      else {
                                        // select existing last split
                                        splitData.split.splits.last() as TabGroupEntity
                                      }
                                    }
                                  }

                                  // The `!!` throws if the selected group has no window. Its
                                  // window, not the layout's `window`, goes into `ShowOpts`.
                                  val windowEntity = selectedSplit.window()!!

                                  selectedSplit.addTab(this,
                                                       tab,
                                                       ShowOpts(windowEntity = windowEntity))

                                  // `DndTabWindowEntityKey` identifies the window the tab was
                                  // dragged out of, which is checked next for having no tabs left.
                                  val sourceWindowEntity = data[DndTabWindowEntityKey]

                                  // `closeWindowIfNoTabsLeft` runs first because of `&&`. Only
                                  // when it returns false and the tab's parent differs from the
                                  // one recorded at drag start is the old parent split closed.
                                  if (!closeWindowIfNoTabsLeft(pluginScope, sourceWindowEntity, window) &&
                                      tab.parent != data[DndTabParentEntityKey]) {
                                    // close the source split when the tab moved to another parent
                                    this.closeSplitAndHidePanelIfNeeded(data[DndTabParentEntityKey])
                                  }
                                }
                              },
                              consumeEvents = false,
                              key = DraggedTabEntityKey,
                              children = { Spacer(Modifier.fillMaxSize()) })
  }
}
