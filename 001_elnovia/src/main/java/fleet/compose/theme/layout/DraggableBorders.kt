package fleet.compose.theme.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import fleet.compose.theme.events.DragPosition
import elnovia.ElnoviaContext

/** [VerticalDraggableBorder] with the drag handler given by the name drag. */
@Composable
fun ElnoviaContext.VerticalDraggableBorder(
  modifier: Modifier = Modifier,
  vararg noClash: Unit,
  drag: (DragPosition) -> Unit,
) = VerticalDraggableBorder(modifier, onDrag = drag)

/** [HorizontalDraggableBorder] with the drag handler given by the name drag. */
@Composable
fun ElnoviaContext.HorizontalDraggableBorder(
  modifier: Modifier = Modifier,
  vararg noClash: Unit,
  drag: (DragPosition) -> Unit,
) = HorizontalDraggableBorder(modifier, onDrag = drag)

/** [DraggableCorner] with the pointer icon given as cursor and the drag handler as drag. */
@Composable
fun ElnoviaContext.DraggableCorner(
  modifier: Modifier = Modifier,
  vararg noClash: Unit,
  cursor: PointerIcon,
  drag: (DragPosition) -> Unit,
) = DraggableCorner(modifier, pointerIcon = cursor, onDrag = drag)
