/*
 * Pointer event callback that clears isHovered whatever the event holds. This lets the wheel
 * handler hide the popup afterwards.
 */
package elnovia.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent

internal class DropDownListDropDownListClosure8x1x2x3(private val isHovered: MutableState<Boolean>) : (AwaitPointerEventScope, PointerEvent) -> Unit {
    override fun invoke(onPointerEvent: AwaitPointerEventScope, event: PointerEvent) {
        isHovered.value = false
    }
}
