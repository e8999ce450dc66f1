package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

/** Toggleable: a box that a click switches on (green) and off (red), saying which it is. */
internal object ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x1 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        context.Column {
            val toggled: MutableState<Boolean> = remember { mutableStateOf(false) }
            Box(
                Modifier.toggleable(value = toggled.value, onValueChange = { toggled.value = it })
                    .background(if (toggled.value) Color.Green else Color.Red)
                    .size(100.dp),
                contentAlignment = Alignment.Center,
            ) {
                UiText(if (toggled.value) "On" else "Off")
            }
        }
    }
}
