/*
 * Stores the first pointer change's position, moved six up and left, into the shared offset state.
 */
package elnovia.ui.examples

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent

internal class ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x15x1x2(
    private val offsetDelegate: MutableState<Offset?>,
) : (AwaitPointerEventScope, PointerEvent) -> Unit {
    override fun invoke(onPointerEvent: AwaitPointerEventScope, event: PointerEvent) {
        // Example: a pointer at (100, 40) stores (94, 34); an empty changes list would throw here.
        offsetDelegate.value = event.changes[0].position - Offset(6f, 6f)
    }
}
