package elnovia.ui.examples

import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
 * Holds only the label that prefixes every logged event type, letting several logged nodes be told
 * apart in the output.
 */
internal class ComposePointerInputModifiersLogPointerInputClosure1x1(private val label: String) {
    // AwaitPointerEventScope restricts suspension, so the loop has to run with it as the receiver.
    suspend operator fun AwaitPointerEventScope.invoke() {
        // Never returns on its own; it ends only when the enclosing pointer input cancels it.
        while (true) {
            val event = awaitPointerEvent()
            println("$label: ${event.type}")
        }
    }
}
