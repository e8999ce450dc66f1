/*
 * Suspending pointer-input handler that waits for each event on the pointer and prints its type,
 * but only while the shared offset state holds a value.
 */
package elnovia.ui.examples

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

internal class ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x15x1x1(
    private val offsetDelegate: MutableState<Offset?>,
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(pointerInput: PointerInputScope) {
        pointerInput.awaitPointerEventScope {
            // Logs every pointer event while an offset is known
            while (true) {
                val event: androidx.compose.ui.input.pointer.PointerEvent = awaitPointerEvent()
                if (offsetDelegate.value != null) {
                    println("Outer: " + event.type)
                }
            }
        }
    }
}
