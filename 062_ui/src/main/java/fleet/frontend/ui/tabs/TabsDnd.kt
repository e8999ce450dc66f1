/*
 * Builds the drop-target geometry and feedback for dragging tabs between split panels. The two
 * composables create or receive a `StateCell<SplitState>` and hand it, with pixel sizes, to
 * content builders defined elsewhere. `splitRectangles` flattens a split-panel tree into one
 * rectangle per tab group, plus a tab-row strip for each group that has tabs. `updateSplitState`
 * maps a pointer position inside one rectangle to a `SplitState` naming the target split, the
 * split direction, the half to drop into and the area to highlight. `handleSidePanelsVisibility`
 * opens or closes the left, right and bottom panels when the pointer nears a window edge during a
 * drag.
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
import fleet.frontend.localPluginScope
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.SplitLayout
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.tabs
import fleet.frontend.layout.windowPanel
import fleet.frontend.ui.layout.window.DndTabParentEntityKey
import fleet.frontend.ui.layout.window.DndTabParentInitialTabsCountKey
import fleet.frontend.ui.layout.window.canSplitThisWay
import fleet.frontend.ui.layout.window.islandSplitterWidth
import fleet.kernel.plugins.PluginScope
import fleet.util.logging.KLogger
import fleet.util.openmap.BoundedOpenMap
import kotlin.math.max
import kotlin.math.min
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.withModifier
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.components.split.SplitPart
import elnovia.ui.core.boundary

private val logger by lazy { KLogger("TabsComponentKt") }

@Composable
fun ElnoviaContext.dndSplitTabGroupDroppable(
  splitPanelEntity: SplitPanelEntity, builder: @Composable ElnoviaContext.() -> Unit
) = boundary {
  // Held in this boundary and passed into the content, so the drop highlight survives
  // recompositions of the children.
  val splitState = state { SplitState() }
  Box(propagateMinConstraints = true) { splitTabGroupDroppableContent(splitPanelEntity, splitState, builder)() }
}

@Composable
internal fun ElnoviaContext.dndOpenSplitDroppable(
  modifier: Modifier = Modifier,
  windowLayout: FleetWindowLayoutEntity,
  splitPanelEntity: SplitPanelEntity,
  openWindowPanelsOnMouseOver: Boolean = false,
  splitState: StateCell<SplitState>,
) {
  // Values read from the composition here are passed on as plain arguments, so the content builder
  // only receives pixel floats and the plugin scope.
  val pluginScope = this.getCurrent(localPluginScope)
  val density = this.density
  val tabRowHeightPx = with(density) {
    tabRowHeight().toPx()
  }
  val splitterWidth = with(density) {
    islandSplitterWidth.toPx()
  }
  this.withModifier(modifier) {
    boundary {
      openSplitDroppableContent(
        windowLayout = windowLayout,
        splitPanelEntity = splitPanelEntity,
        openWindowPanelsOnMouseOver = openWindowPanelsOnMouseOver,
        pluginScope = pluginScope,
        splitterWidth = splitterWidth,
        tabRowHeightPx = tabRowHeightPx,
        splitState = splitState
      )()
    }
  }
}

internal fun splitRectangles(
  split: SplitPanelEntity,
  splitterWidth: Float,
  width: Float,
  height: Float,
  tabRowHeight: Float,
  data: BoundedOpenMap<DragAndDropTransferState, Any>
): Pair<List<SplitRect>, List<SplitRect>> {
  val mainRects = mutableListOf<SplitRect>()
  // Set only when the dragged tab's parent is a tab group that started with at most one tab. The
  // initial-count key must then be present, or `!!` throws.
  val splitOfOneEntity =
    (data[DndTabParentEntityKey] as? TabGroupEntity)?.takeIf { data[DndTabParentInitialTabsCountKey]!! <= 1 }
  // Main canvas rectangles, suitable for split rectangle highlighting
  splitRectanglesRecursive(split, splitterWidth, width, height, Offset.Zero, mainRects, splitOfOneEntity)
  // Tab rectangles, used to determine a drop location inside a tab group
  val resTabRects = mainRects.filter { it.group.tabs.isNotEmpty() }
    .map { SplitRect(it.split, it.group, it.splitPart, Rect(it.rect.topLeft, Size(it.rect.width, tabRowHeight)), true) }
  return mainRects to resTabRects
}

private fun splitRectanglesRecursive(
  split: SplitPanelEntity,
  splitterWidth: Float,
  width: Float,
  height: Float,
  offset: Offset,
  rects: MutableList<SplitRect>,
  sourceTabGroupWithOneTabOnly: TabGroupEntity?,
) {
  // `first()` throws on a split with no children, so every split panel in the tree needs at least
  // one child.
  val first = split.splits.first()
  when (split.splits.size) {
    1 -> {
      when (first) {
        is SplitPanelEntity -> splitRectanglesRecursive(
          first, splitterWidth, width, height, offset, rects, sourceTabGroupWithOneTabOnly
        )

        else -> rects += SplitRect(
          split = split, group = first as TabGroupEntity, rect = Rect(offset, Size(width, height)), splitPart = SplitPart.FIRST,
          partOfSplitOfOneDraggedTab = sourceTabGroupWithOneTabOnly == first
        )
      }
    }

    else -> {
      val isHorizontal = split.splitLayout == SplitLayout.Horizontal
      val isVertical = split.splitLayout == SplitLayout.Vertical
      // Two or more children require a non-null ratio. With width 1000, ratio 0.3 and splitter 8,
      // the first part is 300 - 4 = 296 px wide.
      val ratio = split.lastSplitRatio!!
      val width1 = if (isHorizontal) {
        width * ratio - (splitterWidth / 2)
      }
      else width
      val height1 = if (isVertical) height * ratio - (splitterWidth / 2) else height
      when (first) {
        is SplitPanelEntity -> splitRectanglesRecursive(
          first, splitterWidth, width1, height1, offset, rects, sourceTabGroupWithOneTabOnly
        )

        else -> rects += SplitRect(
          split = split, group = first as TabGroupEntity, splitPart = SplitPart.FIRST, rect = Rect(offset, Size(width1, height1)),
          partOfSplitOfOneDraggedTab = sourceTabGroupWithOneTabOnly == first
        )
      }

      // Only the first and last children are laid out, so a split is treated as having at most two
      // parts.
      if (split.splits.size > 1) {
        val second = split.splits.last()
        // Continuing the example, the second part is 1000 - 296 - 8 = 696 px wide and starts at x
        // = 296 + 8 = 304, so both parts and the splitter fill the 1000 px exactly.
        val width2 = if (isHorizontal) width - width1 - splitterWidth else width
        val height2 = if (isVertical) height - height1 - splitterWidth else height
        val offset2 = Offset(
          if (isHorizontal) offset.x + width1 + splitterWidth else offset.x,
          if (isVertical) offset.y + height1 + splitterWidth else offset.y
        )
        when (second) {
          is SplitPanelEntity -> {
            splitRectanglesRecursive(
              second, splitterWidth, width2, height2, offset2, rects, sourceTabGroupWithOneTabOnly
            )
          }

          else -> {
            rects += SplitRect(
              split = split, group = second as TabGroupEntity, splitPart = SplitPart.SECOND, rect = Rect(offset2, Size(width2, height2)),
              partOfSplitOfOneDraggedTab = sourceTabGroupWithOneTabOnly == second
            )
          }
        }
      }
    }
  }
}

/**
 * `pos` is compared against 0..w and 0..h, so it is taken relative to `rect`'s top-left, while the
 * highlight rect is placed using `rect.topLeft`. If the pointer is past the right or bottom edge,
 * or the split has no window panel, the state is left unchanged.
 */
internal fun updateSplitState(
  rect: Rect, pos: Offset, split: SplitPanelEntity, state: StateCell<SplitState>, sourcePart: SplitPart?,
  singleZone: Boolean,
) {
  val offset = rect.topLeft
  val w = rect.width
  val h = rect.height
  // The layout here is a fixed value. With `targetSplitPart = null` the drop goes into the group
  // itself.
  if (singleZone) {
    // the whole rect is one drop zone, no splitting
    state.update {
      SplitState(split = split, splitLayout = SplitLayout.Horizontal, splitPartDraggedTab = sourcePart, targetSplitPart = null, rect = Rect(offset = offset, size = Size(w, h)))
    }
  }
  else when (split.windowPanel()) {
    // Side panels split only vertically. With h = 400, y < 100 targets the top half and y >= 300
    // the bottom half. If `canSplitThisWay` refuses, the pointer falls through to the whole-rect
    // drop.
    WindowPanel.Left, WindowPanel.Right -> {
      if (pos.y < h * 0.25f && split.canSplitThisWay(SplitLayout.Vertical)) {
        state.update {
          SplitState(
            split = split, splitLayout = SplitLayout.Vertical, splitPartDraggedTab = sourcePart,
            targetSplitPart = SplitPart.FIRST, rect = Rect(offset, Size(w, h * 0.5f))
          )
        }
      }
      else if (pos.y >= h * 0.75f && split.canSplitThisWay(SplitLayout.Vertical)) {
        state.update {
          SplitState(
            split = split,
            splitLayout = SplitLayout.Vertical,
            splitPartDraggedTab = sourcePart,
            targetSplitPart = SplitPart.SECOND,
            rect = Rect(Offset(offset.x, offset.y + h * 0.5f), Size(w, h * 0.5f))
          )
        }
      }
      else if (pos.y < h && pos.x < w) {
        // inside, no splitting
        state.update {
          SplitState(
            split = split, splitLayout = SplitLayout.Horizontal, splitPartDraggedTab = sourcePart, targetSplitPart = null, rect = Rect(offset = offset, size = Size(w, h))
          )
        }
      }
    }

    // The bottom panel splits only horizontally, using the left and right quarters of the width in
    // the same way.
    WindowPanel.Bottom -> {
      if (pos.x < w * 0.25f && split.canSplitThisWay(SplitLayout.Horizontal)) {
        state.update {
          SplitState(
            split = split, splitLayout = SplitLayout.Horizontal, splitPartDraggedTab = sourcePart,
            targetSplitPart = SplitPart.FIRST, rect = Rect(offset, Size(w * 0.5f, h))
          )
        }
      }
      else if (pos.x >= w * 0.75f && split.canSplitThisWay(SplitLayout.Horizontal)) {
        state.update {
          SplitState(
            split = split,
            splitLayout = SplitLayout.Horizontal,
            splitPartDraggedTab = sourcePart,
            targetSplitPart = SplitPart.SECOND,
            rect = Rect(Offset(offset.x + w * 0.5f, offset.y), Size(w * 0.5f, h))
          )
        }
      }
      else if (pos.y < h && pos.x < w) {
        // inside, no splitting
        state.update {
          SplitState(
            split = split, splitLayout = SplitLayout.Horizontal, splitPartDraggedTab = sourcePart, targetSplitPart = null, rect = Rect(offset = offset, size = Size(w, h))
          )
        }
      }
    }

    // The zones are tested in the order top, left, right, bottom. The centre box, x from 0.2w to
    // 0.8w and y from 0.25h to 0.75h, falls through to the whole-rect drop. These branches do not
    // consult `canSplitThisWay`.
    WindowPanel.Main -> {
      if (isTopArea(pos, w, h)) {
        state.update {
          SplitState(
            split = split, splitLayout = SplitLayout.Vertical, splitPartDraggedTab = sourcePart,
            targetSplitPart = SplitPart.FIRST, rect = Rect(offset, Size(w, h * 0.5f))
          )
        }
      }
      else if (isLeftArea(pos, w, h)) {
        state.update {
          SplitState(
            split = split, splitLayout = SplitLayout.Horizontal, splitPartDraggedTab = sourcePart,
            targetSplitPart = SplitPart.FIRST, rect = Rect(offset, Size(w * 0.5f, h))
          )
        }
      }
      else if (isRightArea(pos, w, h)) {
        state.update {
          SplitState(
            split = split,
            splitLayout = SplitLayout.Horizontal,
            splitPartDraggedTab = sourcePart,
            targetSplitPart = SplitPart.SECOND,
            rect = Rect(Offset(offset.x + w * 0.5f, offset.y), Size(w * 0.5f, h))
          )
        }
      }
      else if (isBottomArea(pos, w, h)) {
        state.update {
          SplitState(
            split = split,
            splitLayout = SplitLayout.Vertical,
            splitPartDraggedTab = sourcePart,
            targetSplitPart = SplitPart.SECOND,
            rect = Rect(Offset(offset.x, offset.y + h * 0.5f), Size(w, h * 0.5f))
          )
        }
      }
      else if (pos.y < h && pos.x < w) {
        // inside, no splitting
        state.update {
          SplitState(
            split = split, splitLayout = SplitLayout.Horizontal, splitPartDraggedTab = sourcePart, targetSplitPart = null, rect = Rect(offset = offset, size = Size(w, h))
          )
        }
      }
    }

    null -> Unit
  }
}

/**
 * The top trapezoid runs from the top corners in to (0.2w, 0.25h) and (0.8w, 0.25h). The y
 * pre-check skips the polygon test for most points. With w = 1000 and h = 800, the diagonal at y =
 * 50 sits at x = 50, so (100, 50) is top and (30, 50) is left.
 */
private fun isTopArea(point: Offset, width: Float, height: Float): Boolean {
  if (point.y < height * 0.25f) {
    val polygon = arrayOf(
      Offset(0f, 0f), Offset(width * 0.2f, height * 0.25f), Offset(width * 0.8f, height * 0.25f), Offset(width, 0f)
    )
    if (pointInPolygon(point, polygon.asList())) {
      return true
    }
  }
  return false
}

/**
 * This mirrors the top zone against the bottom edge, using the 0.75h line.
 */
private fun isBottomArea(point: Offset, width: Float, height: Float): Boolean {
  if (point.y > height * 0.75f) {
    val polygon = arrayOf(
      Offset(0f, height), Offset(width * 0.2f, height * 0.75f), Offset(width * 0.8f, height * 0.75f), Offset(width, height)
    )
    if (pointInPolygon(point, polygon.asList())) {
      return true
    }
  }
  return false
}

/**
 * The left zone shares its diagonals with the top and bottom zones, so corner points are split
 * along those diagonals. Points on a shared edge go to whichever zone is checked first.
 */
private fun isLeftArea(point: Offset, width: Float, height: Float): Boolean {
  if (point.x < width * 0.2f) {
    val polygon = arrayOf(
      Offset(0f, 0f), Offset(width * 0.2f, height * 0.25f), Offset(width * 0.2f, height * 0.75f), Offset(0f, height)
    )
    if (pointInPolygon(point, polygon.asList())) {
      return true
    }
  }
  return false
}

private fun isRightArea(point: Offset, width: Float, height: Float): Boolean {
  if (point.x > width * 0.8f) {
    val polygon = arrayOf(
      Offset(width, 0f), Offset(width * 0.8f, height * 0.25f), Offset(width * 0.8f, height * 0.75f), Offset(width, height)
    )
    if (pointInPolygon(point, polygon.asList())) {
      return true
    }
  }
  return false
}

/**
 * Ray-crossing test with a ray cast toward +x. Each edge the ray crosses flips `inside`, and an
 * odd count means the point is inside. The polygon must not be empty.
 */
private fun pointInPolygon(point: Offset, polygon: List<Offset>): Boolean {
  val numVertices = polygon.size
  val x = point.x
  val y = point.y
  var inside = false

  var p1 = polygon[0]
  var p2 = Offset.Zero
  // Running `i` up to `numVertices` and taking `i % numVertices` closes the polygon with the edge
  // from the last vertex back to the first.
  for (i in 1..numVertices) {
    p2 = polygon[i % numVertices]
    // The half-open y range (min, max] counts a shared vertex only once and skips horizontal
    // edges. That also keeps the division below from dividing by zero.
    if (y > min(p1.y, p2.y) && y <= max(p1.y, p2.y) && x <= max(p1.x, p2.x)) {
      val xIntersection = (y - p1.y) * (p2.x - p1.x) / (p2.y - p1.y) + p1.x
      // A vertical edge counts as soon as the point is not to its right. Otherwise the point must
      // lie left of the crossing x.
      if (p1.x == p2.x || x <= xIntersection) {
        inside = !inside
      }
    }
    p1 = p2
  }

  return inside
}

/**
 * `position` is compared against 0..width and 0..height. The left and right bands take priority
 * over the bottom band. With width 1000, x < 100 opens the left panel. From 100 to 199 it closes
 * the panel again, but only if the panel was not visible according to `wasVisible`, so a panel
 * that was already open stays open.
 */
private fun handleSidePanelsVisibility(
  position: Offset,
  width: Float,
  height: Float,
  window: FleetWindowLayoutEntity,
  pluginScope: PluginScope,
  wasVisible: WasVisible,
) {
  if (position.x < width * 0.2f) {
    // The inner half of the 20% band opens the panel, and the outer half only closes it again.
    // This gives a gap that stops a pointer near one boundary from toggling the panel at once.
    val isOpenNeeded = position.x < width * 0.1f
    if (isOpenNeeded && (window.leftPanel.visible.not())) {
      pluginScope.changeAsync {
        // The change runs asynchronously, so the window entity is checked again inside it, in case
        // it was removed before the change ran.
        if (window.exists()) {
          window.leftPanel.visible = true
        }
      }
    }
    else if (isOpenNeeded.not() && (wasVisible.leftPanel.not() && window.leftPanel.visible)) {
      pluginScope.changeAsync {
        if (window.exists()) {
          window.leftPanel.visible = false
        }
      }
    }
  }
  else if (position.x >= width * 0.8f) {
    // Same scheme mirrored for the right edge: x >= 0.9·width opens the panel, and 0.8 to 0.9
    // closes it if it was opened during the drag.
    val isOpenNeeded = position.x >= width * 0.9f
    if (isOpenNeeded && (window.rightPanel.visible.not())) {
      pluginScope.changeAsync {
        if (window.exists()) {
          window.rightPanel.visible = true
        }
      }
    }
    else if (isOpenNeeded.not() && (wasVisible.rightPanel.not() && window.rightPanel.visible)) {
      pluginScope.changeAsync {
        if (window.exists()) {
          window.rightPanel.visible = false
        }
      }
    }
  }
  else if (position.y >= height * 0.8f) {
    // Reached only when the pointer is outside both side bands. y >= 0.9·height opens the bottom
    // panel, and 0.8 to 0.9 closes it when it was not visible according to `wasVisible`.
    val isOpenNeeded = position.y >= height * 0.9f
    if (isOpenNeeded && (window.bottomPanel.visible.not())) {
      pluginScope.changeAsync {
        if (window.exists()) {
          window.bottomPanel.visible = true
        }
      }
    }
    else if (isOpenNeeded.not() && (wasVisible.bottomPanel.not() && window.bottomPanel.visible)) {
      pluginScope.changeAsync {
        if (window.exists()) {
          window.bottomPanel.visible = false
        }
      }
    }
  }
}
