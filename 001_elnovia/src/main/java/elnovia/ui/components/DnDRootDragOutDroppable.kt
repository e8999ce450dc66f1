package elnovia.ui.components

import androidx.compose.ui.unit.DpOffset
import fleet.util.openmap.Key

/**
 * Put in a drag's data by a view whose drag may end outside every droppable (out of the window): it
 * is called when the drag ends there, for example to open the dragged tab in a new window.
 */
object OutDroppableFinishKey : Key<() -> Unit, DnDRoot>

/** Put in a drag's data to move the thumbnail from where the cursor would put it. */
object ThumbnailPositionTransformKey : Key<(DpOffset) -> DpOffset, DnDRoot>

/** Put in a drag's data to stand the thumbnail this far from the cursor. */
object ThumbnailOffsetKey : Key<DpOffset, DnDRoot>

/** Whether the drag may end outside every droppable ([OutDroppableFinishKey] is in its data). */
val DnDRoot.Drag.isOutDroppable: Boolean
  get() = data[OutDroppableFinishKey] != null

/** What to do when the drag ends outside every droppable; nothing unless the data says. */
val DnDRoot.Drag.onFinishOutDroppable: () -> Unit
  get() = data[OutDroppableFinishKey] ?: {}

/**
 * Where the thumbnail goes for the place the cursor would put it: moved by the data's transform, then by the drag's
 * [DnDRoot.Drag.transform] and [DnDRoot.Drag.draggedTabGroupInitialOffset].
 */
val DnDRoot.Drag.transformThumbnailPosition: (DpOffset) -> DpOffset
  get() {
    val dataTransform = data[ThumbnailPositionTransformKey]
    return { position -> draggedTabGroupInitialOffset(transform(dataTransform?.invoke(position) ?: position)) }
  }

/** Where the thumbnail stands relative to the cursor: as the data says, else the drag's [DnDRoot.Drag.localDragOffset]. */
val DnDRoot.Drag.thumbnailOffset: DpOffset
  get() = data[ThumbnailOffsetKey] ?: localDragOffset
