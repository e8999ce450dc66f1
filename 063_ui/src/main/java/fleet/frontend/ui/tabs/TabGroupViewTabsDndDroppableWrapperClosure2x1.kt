/*
 * Handles a dragged tab entering this tab group's drop area. It clears the dropped flag and
 * records the group's window bounds in dp. It tags the current drag state with the hovered group,
 * adding the group's pixel width when tabs are tight, and clamps the dragged puck to the group's
 * top edge. It then queues the tab for insertion and, in an async change, moves it into this group
 * only when both still exist and the group belongs to the last focused window.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.toRect
import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.addTab
import fleet.frontend.layout.detach
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.window
import fleet.frontend.ui.layout.window.DraggedTabEntityKey
import fleet.kernel.plugins.PluginScope
import fleet.util.AtomicRef
import fleet.util.openmap.BoundedOpenMap
import kotlin.math.roundToInt
import kotlin.ranges.coerceIn
import elnovia.StateCell
import elnovia.ui.components.DnDRoot

internal class TabGroupViewTabsDndDroppableWrapperClosure2x1(
  private val density: Density,
  private val dropped: AtomicRef<Boolean>,
  private val lastEnteredRect: AtomicRef<DpRect?>,
  private val dndRootState: StateCell<DnDRoot>,
  private val newTabToInsert: StateCell<TabEntity?>,
  private val pluginScope: PluginScope,
  private val coordinatesState: MutableState<LayoutCoordinates?>,
  private val tightTabs: Boolean,
  private val tabGroup: TabGroupEntity

) : (BoundedOpenMap<DnDRoot, Any>) -> Unit {

  override fun invoke(data: BoundedOpenMap<DnDRoot, Any>) {
    // Starts this hover as not dropped; the drop closure sets the same flag to true.
    dropped.set(false)
    val draggedTab = data.get(DraggedTabEntityKey)

    lastEnteredRect.set(with(density) {
      // The !! throws if the layout has not reported coordinates yet, so this handler expects the
      // node to be placed. The window position is rounded to whole pixels, e.g. (10.6, 3.2)
      // becomes (11, 3).
      val pos = coordinatesState.value!!.positionInWindow().let {
        IntOffset(it.x.roundToInt(), it.y.roundToInt())
      }
      IntRect(pos, coordinatesState.value!!.size).toRect().toDpRect()
    })

    // Any state other than Drag collapses to Idle; the width key is added only when tabs are tight
    // and the node size is known.
    dndRootState.update { dndRoot: DnDRoot ->
      val nodeWidth = coordinatesState.value?.size?.width
      (dndRoot as? DnDRoot.Drag)?.copy(data = if (nodeWidth != null && tightTabs) {
        dndRoot.data.assoc(DndHoveredTabGroupWidthKey, nodeWidth)
      }
      else {
        dndRoot.data
      }.let { map -> map.assoc(DndHoveredTabGroupEntityKey, tabGroup) }, draggedTabGroupInitialOffset = { puck ->
        // Pins the dragged tab to the group's top edge, keeping it within the group's horizontal bounds
        with(density) {
          val rect = coordinatesState.value?.let { coordinates ->
            if (coordinates.isAttached) {
              val position = coordinates.positionInWindow()
              IntRect(
                IntOffset(position.x.roundToInt(), position.y.roundToInt()),
                coordinates.size
              )
            } else null
          }
          // Example: for a group spanning x 100 to 300 px with top 40 px, a puck at x 350 moves to
          // 300 px and its y to 40 px, both converted to dp. Detached or absent coordinates leave
          // the puck as it is.
          if (rect != null) {
            val coerceIn = puck.copy(
              x = puck.x.coerceIn(rect.left.toDp(), rect.right.toDp()),
              y = rect.top.toDp()
            )
            coerceIn
          }
          else {
            puck
          }
        }
      }) ?: DnDRoot.Idle
    }

    if (draggedTab != null) {
      newTabToInsert.update { draggedTab }
    }
    pluginScope.changeAsync {
      // Existence is checked again inside the change because it runs later, after the tab or group
      // may have been removed.
      if (draggedTab?.exists() == true && tabGroup.exists()) {
        val active = lastFocusedWindow()
        if (tabGroup.window() == active) {
          logger.trace { "onDndActivation detach $draggedTab" }
          // The tab is detached from where it was before this group adds it, shown in the active
          // window.
          detach(draggedTab)
          tabGroup.addTab(
            this,
            draggedTab,
            ShowOpts(window = active)
          )
        }
      }
    }
  }
}
