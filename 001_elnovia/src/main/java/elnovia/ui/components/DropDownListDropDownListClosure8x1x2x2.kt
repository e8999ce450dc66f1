/*
 * Pointer event callback that sets isHovered to true only when the event reports no pressed
 * buttons. While any button is held, the hover state stays as it was.
 */
package elnovia.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.areAnyPressed

internal class DropDownListDropDownListClosure8x1x2x2(private val isHovered: MutableState<Boolean>) : (AwaitPointerEventScope, PointerEvent) -> Unit {
    override fun invoke(onPointerEvent: AwaitPointerEventScope, enterEvent: PointerEvent) {
        if (!enterEvent.buttons.areAnyPressed) isHovered.value = true
    }
}
