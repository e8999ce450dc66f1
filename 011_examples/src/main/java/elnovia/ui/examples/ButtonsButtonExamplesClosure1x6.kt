package elnovia.ui.examples

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ToggleButton
import elnovia.ElnoviaContext
import elnovia.state

// Toggle button examples
object ButtonsButtonExamplesClosure1x6 : @Composable (ElnoviaContext) -> Unit {
    /**
     * A toggle button that switches its own state on each click, beside a disabled one that stays
     * toggled.
     */
    @Composable override fun invoke(example: ElnoviaContext) {
        val toggledState = example.state { false }
        val toggled = example.read(toggledState)
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
            example.ToggleButton(if (toggled) "On" else "Off", toggled = toggled, onSelectedChange = { on -> toggledState.update { on } })
            example.ToggleButton("Disabled", toggled = true, enabled = false)
        }
    }
}
