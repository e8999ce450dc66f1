/*
 * Maps a window mouse-input event to a Compose pointer button by reading the event's button and
 * converting it with toPointerButton.
 */
package elnovia.ui.input.pointer

import androidx.compose.ui.input.pointer.PointerButton
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.button

internal object DefaultPointerStateTrackerUpdateStateAndSendPointerInputEventsClosure1x3 : (Event<WindowEvent.MouseInput>) -> PointerButton {
    override fun invoke(e: Event<WindowEvent.MouseInput>) = e.button.toPointerButton()
}
