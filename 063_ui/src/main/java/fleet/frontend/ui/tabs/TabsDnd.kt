/*
 * Works out where dragged tabs can land in a split layout and what the drop preview should show.
 * splitRectangles walks the split tree and gives each tab group a screen rectangle, using the
 * split ratios and subtracting splitter gaps. addTabRowRects can then cut a tab-row strip off the
 * top of each rectangle. updateSplitState turns a pointer position inside one rectangle into a
 * SplitState preview stored in a StateCell. handleSidePanelsVisibility opens or closes the
 * window's side and bottom panels as the pointer nears the edges.
 */
package fleet.frontend.ui.tabs

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import com.jetbrains.rhizomedb.exists
import fleet.compose.theme.density
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.SplitLayout
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.tabs
import fleet.frontend.ui.layout.window.canSplitThisWay
import fleet.frontend.ui.layout.window.islandSplitterWidth
import fleet.kernel.plugins.PluginScope
import fleet.util.logging.KLogger
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.components.split.SplitPart
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

/**
 * Created lazily on first access from the given initializer.
 */
internal val logger: KLogger by lazy(TabsDndLoggerClosure2)

@Composable
fun ElnoviaContext.dndSplitTabGroupDroppable(
  splitPanelEntity: SplitPanelEntity,
  builder: @Composable (ElnoviaContext) -> Unit,
) = boundary {
  // This one cell is passed, together with the panel and builder, to the Box content, so
  // everything inside that content reads and writes the same split preview.
  val splitStateCell = state(TabsDndDndSplitTabGroupDroppableSplitStateClosure1x1)
  Box(propagateMinConstraints = true, content = TabsDndDndSplitTabGroupDroppableClosure1x1(splitPanelEntity,
                                                                                           splitStateCell,
                                                                                           builder))
}

@Composable
internal fun ElnoviaContext.dndOpenSplitDroppable(
  modifier: Modifier = Modifier,
  window: WindowEntity,
  splitPanelEntity: SplitPanelEntity,
  openWindowPanelsOnMouseOver: Boolean = false,
  splitState: StateCell<SplitState?>,
) {
  val pluginScope = LocalPluginScope.current
  // Both sizes are converted from density-independent units to pixels because the rectangle math
  // below works in pixels.
  val tabRowHeight = density.run { tabRowHeight().toPx() }
  val splitterWidth = density.run { islandSplitterWidth.toPx() }

  withModifier(modifier) {
    boundary(TabsDndDndOpenSplitDroppableClosure1x1(splitPanelEntity,
                                                    openWindowPanelsOnMouseOver,
                                                    window,
                                                    pluginScope,
                                                    splitterWidth,
                                                    tabRowHeight,
                                                    splitState))
  }
}

// each rect of a group with tabs is split into its tab row and the area below it
internal fun addTabRowRects(mainRects: List<RectData>, tabRowHeight: Float): MutableList<RectData> {
  // For each group that has tabs, two rects are added in order: the tab row, then the body. For
  // example, a rect with top 0 and height 300 and tabRowHeight 30 gives a row from 0 to 30 and a
  // body from 30 to 300. The row is built fresh with isTabRow = true, while the body copies every
  // other field of r.
  val rects = mutableListOf<RectData>()
  for (r in mainRects) {
    if (r.group.tabs.isEmpty()) {
      rects.add(r)
      continue
    }
    rects.add(RectData(r.split, r.group, r.splitPart,
                       Rect(r.rect.topLeft, Size(r.rect.width, tabRowHeight)), isTabRow = true))
    rects.add(r.copy(rect = Rect(r.rect.left, r.rect.top + tabRowHeight, r.rect.right, r.rect.bottom)))
  }
  return rects
}

// rects list is modified in-place
internal fun splitRectangles(split: SplitPanelEntity,
                             splitterWidth: Float,
                             width: Float,
                             height: Float,
                             offset: Offset,
                             rects: MutableList<RectData>,
                             sourceTabGroupWithOneTabOnly: TabGroupEntity?) {
  // first() throws if splits is empty, so every split panel passed here must have at least one
  // child.
  val first = split.splits.first()

  // A single child fills the whole area and no splitter gap is taken off.
  if (split.splits.size == 1) {
    if (first is SplitPanelEntity) {
      splitRectangles(first, splitterWidth, width, height, offset, rects, sourceTabGroupWithOneTabOnly)
    }
    else {
      // The cast throws if the child is neither a SplitPanelEntity nor a TabGroupEntity.
      first as TabGroupEntity
      rects.add(RectData(split, first, SplitPart.FIRST, Rect(offset, Size(width, height)),
                         isSourceTabGroup = sourceTabGroupWithOneTabOnly == first))
    }
    return
  }

  val horiz = split.splitLayout == SplitLayout.Horizontal
  val vert = split.splitLayout == SplitLayout.Vertical
  // A split with two or more children must have lastSplitRatio set, or the !! throws.
  val ratio = split.lastSplitRatio!!
  // The first part loses half a splitter and the second part gets what remains. For example, width
  // 1000, ratio 0.4 and splitter 8 give w = 396, w2 = 596 and a second offset of x + 404, which
  // adds up to 1000.
  val w = if (horiz) (width * ratio - (splitterWidth / 2)) else width
  val h = if (vert) (height * ratio - (splitterWidth / 2)) else height

  if (first is SplitPanelEntity) {
    splitRectangles(first, splitterWidth, w, h, offset, rects, sourceTabGroupWithOneTabOnly)
  }
  else {
    first as TabGroupEntity
    rects.add(RectData(split, first, SplitPart.FIRST, Rect(offset, Size(w, h)),
                       isSourceTabGroup = sourceTabGroupWithOneTabOnly == first))
  }

  if (split.splits.size > 1) {
    // The second part is taken from the last element of splits.
    val second = split.splits.last()
    val w2 = if (horiz) (width - w - splitterWidth) else width
    val h2 = if (vert) (height - h - splitterWidth) else height
    val off = Offset(
      if (horiz) offset.x + w + splitterWidth else offset.x,
      if (vert) offset.y + h + splitterWidth else offset.y
    )

    if (second is SplitPanelEntity) {
      splitRectangles(second, splitterWidth, w2, h2, off, rects, sourceTabGroupWithOneTabOnly)
    }
    else {
      second as TabGroupEntity
      rects.add(RectData(split, second, SplitPart.SECOND, Rect(off, Size(w2, h2)),
                         isSourceTabGroup = sourceTabGroupWithOneTabOnly == second))
    }
  }
}

/**
 * Checks run in this order: tab row, single zone, left 20%, right 20%, top 20%, bottom 20%, then
 * the centre. position is compared against width and height without the rect offset, while the
 * preview rects are placed at rect.topLeft. If nothing matches, the state is left as it was.
 */
internal fun updateSplitState(rect: Rect,
                              position: Offset,
                              split: SplitPanelEntity,
                              splitState: StateCell<SplitState?>,
                              sourcePart: SplitPart,
                              tabRow: Boolean,
                              singleZone: Boolean) {
  // Dropping on a tab row means joining that group. There is no split side, and the preview rect
  // is Rect.Zero.
  if (tabRow) {
    splitState.update {
      SplitState(split, SplitLayout.Horizontal, sourcePart, null, Rect.Zero)
    }
    return
  }

  val offset = rect.topLeft
  val width = rect.width
  val height = rect.height

  // In single-zone mode the whole rect is highlighted and no split side is chosen.
  if (singleZone) {
    splitState.update {
      SplitState(split, SplitLayout.Horizontal, sourcePart, null, Rect(offset, Size(width, height)))
    }
  }
  else if (position.x < width * 0.2f && canSplitThisWay(split, SplitLayout.Horizontal)) {
    // For example, with width 500, x = 80 falls below 100, so the preview is the left half (250
    // wide) and the target is FIRST.
    splitState.update {
      SplitState(split, SplitLayout.Horizontal, sourcePart, SplitPart.FIRST, Rect(offset, Size(width * 0.5f, height)))
    }
  }
  else if (position.x >= width * 0.8f && canSplitThisWay(split, SplitLayout.Horizontal)) {
    splitState.update {
      SplitState(split, SplitLayout.Horizontal, sourcePart, SplitPart.SECOND, Rect(Offset(offset.x + width * 0.5f, offset.y), Size(width * 0.5f, height)))
    }
  }
  else if (position.y < height * 0.2f && canSplitThisWay(split, SplitLayout.Vertical)) {
    splitState.update {
      SplitState(split, SplitLayout.Vertical, sourcePart, SplitPart.FIRST, Rect(offset, Size(width, height * 0.5f)))
    }
  }
  else if (position.y >= height * 0.8f && canSplitThisWay(split, SplitLayout.Vertical)) {
    splitState.update {
      SplitState(split, SplitLayout.Vertical, sourcePart, SplitPart.SECOND, Rect(Offset(offset.x, offset.y + height * 0.5f), Size(width, height * 0.5f)))
    }
  }
  else if (position.y < height && position.x < width) {
    // The centre fallback only applies inside the rect's bounds and highlights the whole rect with
    // no split side.
    splitState.update {
      SplitState(split, SplitLayout.Horizontal, sourcePart, null, Rect(offset, Size(width, height)))
    }
  }
}

/**
 * Only the outer 20% bands are handled, and the when picks left before right before bottom, so in
 * a corner only one panel is affected. The top band does nothing. Within a band, the outer 10%
 * shows the panel and the inner 10% hides it, but only if wasVisible says the panel was not open
 * before. For example, with width 1000, x = 50 shows the left panel and x = 150 may hide it.
 */
internal fun handleSidePanelsVisibility(position: Offset, width: Float, height: Float, window: WindowEntity, pluginScope: PluginScope, wasVisible: WasVisible) {
  when {
    position.x < width * 0.2f -> {
      val newVisibleState = position.x < width * 0.1f
      if (newVisibleState && !window.leftPanel.visible) {
        // The change runs asynchronously, so the window is checked again because it may no longer
        // exist by the time the change runs.
        pluginScope.changeAsync {
          if (exists(window)) {
            window.leftPanel.visible = true
          }
        }
      }
      else if (!newVisibleState && !wasVisible.leftPanel && window.leftPanel.visible) {
        pluginScope.changeAsync {
          if (exists(window)) {
            window.leftPanel.visible = false
          }
        }
      }
    }
    position.x >= width * 0.8f -> {
      // The right band works like the left one, mirrored: 800 to 899 may hide the panel and 900
      // and above shows it when the width is 1000.
      val newVisibleState = (position.x) >= width * 0.9f
      if (newVisibleState && !window.rightPanel.visible) {
        pluginScope.changeAsync {
          if (exists(window)) {
            window.rightPanel.visible = true
          }
        }
      }
      else if (!newVisibleState && !wasVisible.rightPanel && window.rightPanel.visible) {
        pluginScope.changeAsync {
          if (exists(window)) {
            window.rightPanel.visible = false
          }
        }
      }
    }
    position.y >= height * 0.8f -> {
      // The bottom band is reached only when x is between 20% and 80% of the width.
      val newVisibleState = position.y >= height * 0.9f
      if (newVisibleState && !window.bottomPanel.visible) {
        pluginScope.changeAsync {
          if (exists(window)) {
            window.bottomPanel.visible = true
          }
        }
      }
      else if (!newVisibleState && !wasVisible.bottomPanel && window.bottomPanel.visible) {
        pluginScope.changeAsync {
          if (exists(window)) {
            window.bottomPanel.visible = false
          }
        }
      }
    }
  }
}
