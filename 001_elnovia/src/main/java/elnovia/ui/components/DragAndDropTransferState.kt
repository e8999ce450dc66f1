package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.DpOffset
import elnovia.ElnoviaContext
import elnovia.StateCell
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.Key

/**
 * What is being dragged between the views and windows: nothing, or a drag carrying [Dragging.data]
 * (keyed by the views that take part), started in window [Dragging.sourceWindowId] and now over
 * window [Dragging.targetWindowId] (null when over none).
 */
sealed interface DragAndDropTransferState {
  object Idle : DragAndDropTransferState

  data class Dragging(
    val data: BoundedOpenMap<DragAndDropTransferState, Any>,
    val offset: DpOffset = DpOffset.Zero,
    val sourceWindowId: Long? = null,
    val targetWindowId: Long? = sourceWindowId,
    val position: Offset? = null,
    val isOutsideOfDroppable: Boolean = false,
    val onFinishOutsideOfDroppable: () -> Unit = {},
    val transformThumbnailPosition: (DpOffset) -> DpOffset = { it },
    /** Where the thumbnail stands relative to the cursor. */
    val thumbnailOffset: DpOffset = offset,
  ) : DragAndDropTransferState
}

/** The drag shared by the views of a window tree; a window root provides its own. */
val LocalDragAndDropTransferState: ProvidableCompositionLocal<StateCell<DragAndDropTransferState>> =
  staticCompositionLocalOf { HeldStateCell(DragAndDropTransferState.Idle) }

@JvmField
val localDragAndDropTransferState: ProvidableCompositionLocal<StateCell<DragAndDropTransferState>> = LocalDragAndDropTransferState

/** What a drag shows under the cursor: a view drawn with the drag's data; a key of both drag forms. */
object ThumbnailKey : Key<@Composable ElnoviaContext.(BoundedOpenMap<Any?, Any>) -> Unit, Any?>

/** The id of the window where a drag started. */
object SourceWindowIdKey : Key<Long, DnDRoot>

/** The drag of a view tree in its first form: nothing, or a drag carrying [Drag.data]. */
sealed interface DnDRoot {
  object Idle : DnDRoot

  data class Drag(
    val data: BoundedOpenMap<DnDRoot, Any>,
    val position: DpOffset = DpOffset.Zero,
    /** Where the thumbnail stands relative to the cursor. */
    val localDragOffset: DpOffset = DpOffset.Zero,
    /** Moves the thumbnail from where the cursor would put it. */
    val transform: (DpOffset) -> DpOffset = { it },
    /** Moves the thumbnail while it is over a tab group, e.g. pins it to the group's tab row. */
    val draggedTabGroupInitialOffset: (DpOffset) -> DpOffset = { it },
  ) : DnDRoot {
    val dragData: BoundedOpenMap<DnDRoot, Any?> get() = data
  }
}

/** The drag of the view tree. */
val LocalDnD: ProvidableCompositionLocal<StateCell<DnDRoot>> = staticCompositionLocalOf { HeldStateCell(DnDRoot.Idle) }

@JvmField
val localDnD: ProvidableCompositionLocal<StateCell<DnDRoot>> = LocalDnD

/** The axis along which a handle is dragged. */
enum class DragDirection { HORIZONTAL, VERTICAL }
