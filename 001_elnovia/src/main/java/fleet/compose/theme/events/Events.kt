package fleet.compose.theme.events

import androidx.compose.ui.unit.DpOffset
import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.MouseButton
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.button
import elnovia.windowManagement.extensions.state

/**
 * Where a drag is: relative to the view that reports it and on the screen. Callers name the two
 * sourceRelative/screenRelative or dragStart/screenPosition.
 */
class DragPosition(
  sourceRelative: DpOffset? = null,
  screenRelative: DpOffset? = null,
  dragStart: DpOffset? = null,
  screenPosition: DpOffset? = null,
  currentScreenPosition: DpOffset? = null,
) {
  val sourceRelative: DpOffset = sourceRelative ?: dragStart ?: DpOffset.Zero
  val screenRelative: DpOffset = screenRelative ?: screenPosition ?: this.sourceRelative
  val dragStart: DpOffset get() = sourceRelative
  val screenPosition: DpOffset get() = screenRelative
  val offset: DpOffset get() = sourceRelative
  /** Where the pointer is on the screen now; the start's screen position until a move sets it. */
  val currentScreenPosition: DpOffset = currentScreenPosition ?: this.screenRelative

  fun copy(currentScreenPosition: DpOffset = this.currentScreenPosition): DragPosition =
    DragPosition(sourceRelative, screenRelative, currentScreenPosition = currentScreenPosition)

  override fun equals(other: Any?): Boolean =
    other is DragPosition && other.sourceRelative == sourceRelative && other.screenRelative == screenRelative &&
      other.currentScreenPosition == currentScreenPosition

  override fun hashCode(): Int = sourceRelative.hashCode() * 31 + screenRelative.hashCode()
  override fun toString(): String = "DragPosition($sourceRelative, $screenRelative)"
}

/** Whether this mouse event is the release of the left button. */
fun Event<WindowEvent.MouseInput>.isLeftButtonUp(): Boolean =
  button == MouseButton.Left && state == ElementState.Released

@JvmName("isLeftButtonUpOf")
fun isLeftButtonUp(event: Event<WindowEvent.MouseInput>): Boolean = event.isLeftButtonUp()
