package elnovia.ui.events

import fleet.compose.theme.events.DragPosition

/** Phase of a pointer drag: idle, pressed but still within the click tolerance, or dragging. */
internal sealed class DraggableState {
  data object Idle : DraggableState()
  data class WithinClickTolerance(val position: DragPosition) : DraggableState()
  data class Dragging(val position: DragPosition) : DraggableState()
}
