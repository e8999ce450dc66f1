/*
 * Handles dragged data arriving over a tab group. It clears the dropped flag and records the
 * group's window rectangle in dp. It marks this group as hovered in the shared dragging state and
 * installs a new onDrop handler. It then queues any dragged tab for insertion and passes the tab
 * and group to pluginScope.changeAsync.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.toRect
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.ui.layout.window.DraggedTabEntityKey
import fleet.kernel.plugins.PluginScope
import fleet.util.AtomicRef
import fleet.util.openmap.BoundedOpenMap
import kotlin.math.roundToInt
import elnovia.StateCell
import elnovia.ui.components.DragAndDropTransferState

internal class TabGroupViewTabsDndDroppableWrapperClosure2x1(
  private val density: Density,
  private val dropped: AtomicRef<Boolean>,
  private val lastEnteredRect: AtomicRef<DpRect>,
  private val localDragAndDropTransferState: StateCell<DragAndDropTransferState>,
  private val newTabToInsert: StateCell<TabEntity?>,
  private val pluginScope: PluginScope,
  private val coordinatesState: MutableState<LayoutCoordinates?>,
  private val tightTabs: Boolean,
  private val tabGroup: TabGroupEntity,
) : (BoundedOpenMap<DragAndDropTransferState?, Any?>) -> Unit {
  override fun invoke(data: BoundedOpenMap<DragAndDropTransferState?, Any?>) {
    // The drop handlers set this back to true, so it tells whether a drop followed this call.
    dropped.set(false)
    val tab: TabEntity? = data.get(DraggedTabEntityKey) as TabEntity?
    val position: Offset = coordinatesState.value!!.positionInWindow()
    // Rounds to whole pixels, e.g. (10.6, 3.4) becomes (11, 3).
    val positionInWindowPx: IntOffset = IntOffset(
      position.x.roundToInt(),
      position.y.roundToInt(),
    )
    // coordinatesState must already hold coordinates or the !! throws; the pixel rect is converted
    // with density, e.g. 200px wide at density 2 gives 100dp.
    lastEnteredRect.set(
      with(density) {
        IntRect(offset = positionInWindowPx, size = coordinatesState.value!!.size).toRect().toDpRect()
      },
    )
    // marks this tab group as the hovered drop target in the dragged data
    localDragAndDropTransferState.update { dragAndDropTransferState: DragAndDropTransferState ->
      val groupWidth: Int? = coordinatesState.value?.size?.width
      (
        dragAndDropTransferState as? DragAndDropTransferState.Dragging)?.let {
          // The width is added only for tight tabs whose coordinates are known.
          val replacedData: BoundedOpenMap<DragAndDropTransferState,
            Any
            > = if (groupWidth != null && tightTabs) {
              it.data.assoc(DndHoveredTabGroupWidthKey, groupWidth)
            } else {
              it.data
            }
          // A non-dragging state collapses to Idle; a dragging copy also swaps onDrop for one
          // built from density and coordinatesState.
          it.copy(
              data = replacedData.assoc(DndHoveredTabGroupEntityKey, tabGroup),
              onDrop = TabGroupViewTabsDndDroppableWrapperClosure2x1x1x1x2(density, coordinatesState),
            )
        } ?: DragAndDropTransferState.Idle
    }
    if (tab != null) {
      newTabToInsert.update(TabGroupViewTabsDndDroppableWrapperClosure2x1x1x2(tab))
    }
    // This is called even when tab is null.
    pluginScope.changeAsync(TabGroupViewTabsDndDroppableWrapperClosure2x1x1x3(tab, tabGroup))
  }
}
