package elnovia.ui.examples

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/** Drag handler of the gray box: every drag step moves the shared offset by the distance the pointer went. */
internal class ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x11x1x1(
    private val offset: MutableState<Offset>,
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(pointerInput: PointerInputScope) {
        pointerInput.detectDragGestures { change, dragAmount ->
            change.consume()
            offset.value += dragAmount
        }
    }
}
