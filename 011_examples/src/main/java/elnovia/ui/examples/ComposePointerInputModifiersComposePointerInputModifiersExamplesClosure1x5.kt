package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

/**
 * Nested Clickables: a clickable box inside another; a click on the inner one recolors only it, a click on the rest of
 * the outer one recolors the outer one.
 */
internal object ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x5 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        val backgroundColor: MutableState<Color> = remember { mutableStateOf(Color.LightGray) }
        val foregroundColor: MutableState<Color> = remember { mutableStateOf(Color.Blue) }
        context.Box(
            Modifier.clickable(onClick = ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x5x1x1(backgroundColor))
                .background(backgroundColor.value)
                .size(200.dp),
            contentAlignment = Alignment.Center,
            content = ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x5x1x2(foregroundColor),
        )
    }
}
