/*
 * Window event handler that hides the popup on a mouse wheel turn, but only while isHovered is
 * false, as set by the pointer callbacks. Every event, including wheel events it acted on, is
 * returned as Unhandled.
 */
package elnovia.ui.components

import androidx.compose.runtime.MutableState

import elnovia.StateCell
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.WindowEvent

internal class DropDownListDropDownListClosure8x1x2x1(
    private val isPopupVisible: StateCell<Boolean>,
    private val isHovered: MutableState<Boolean>,
) : (Event<out WindowEvent>) -> EventHandlerResult {
    override fun invoke(event: Event<out WindowEvent>): EventHandlerResult {
        // Scrolling outside of the hovered area hides the popup
        event.letIfIs(WindowEvent.MouseWheelTurned) {
            if (!isHovered.value) isPopupVisible.update { false }
        }
        return EventHandlerResult.Unhandled
    }
}
