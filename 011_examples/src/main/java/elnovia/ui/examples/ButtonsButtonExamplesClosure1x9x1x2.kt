package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.LargeGhostButton
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

// Row of large ghost buttons: icon only, icon with label, label only; each shown enabled and disabled.
internal class ButtonsButtonExamplesClosure1x9x1x2(private val icon: ThemeKey<String>) : @Composable (RowScope) -> Unit {
    /**
     * Each call adds one element to the row in call order, so the order below is the on-screen
     * left-to-right order.
     */
    @Composable override fun invoke(row: RowScope) {
        // The cast throws ClassCastException unless the RowScope passed in is also a ElnoviaContext;
        // the button and text calls need that context as receiver.
        with(row as ElnoviaContext) {
            // Fixed 54dp width keeps the following buttons aligned with rows that carry other size
            // labels.
            UiText(
                "Large",
                modifier = Modifier.width(54.dp)
            )

            LargeGhostButton(
                icon = icon,
                onClick = ButtonsButtonExamplesClosure1x9x1x2x1,
            )
            LargeGhostButton(
                icon = icon,
                enabled = false,
                onClick = ButtonsButtonExamplesClosure1x9x1x2x2,
            )
            // 16dp gap separates the icon-only pair from the icon-with-label pair.
            Spacer(Modifier.width(16.dp))

            LargeGhostButton(
                icon = icon,
                text = "Label",
                onClick = ButtonsButtonExamplesClosure1x9x1x2x3,
            )

            LargeGhostButton(
                icon = icon,
                text = "Label",
                enabled = false,
                onClick = ButtonsButtonExamplesClosure1x9x1x2x4,
            )
            // Same 16dp gap before the label-only pair.
            Spacer(Modifier.width(16.dp))

            LargeGhostButton(
                text = "Label",
                onClick = ButtonsButtonExamplesClosure1x9x1x2x5,
            )

            LargeGhostButton(
                text = "Label",
                enabled = false,
                onClick = ButtonsButtonExamplesClosure1x9x1x2x6,
            )
        }
    }
}
