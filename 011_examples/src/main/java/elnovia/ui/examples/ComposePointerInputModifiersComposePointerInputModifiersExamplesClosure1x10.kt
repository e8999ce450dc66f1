package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

/** Tap: a box whose color a tap changes at random, and a double tap sets back to black. */
internal object ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x10 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        val color: MutableState<Color> = remember { mutableStateOf(Color.Black) }
        context.Box(
            Modifier.pointerInput(Unit) {
                detectTapGestures(
                    onDoubleTap = { color.value = Color.Black },
                    onTap = { color.value = Color.random() },
                )
            }
                .background(color.value)
                .size(100.dp)
        )
    }
}
