/*
 * Draws a 54 dp "Small" caption and then three pairs of small ghost buttons, with 16 dp gaps
 * between the pairs. It runs as the composable body of a row, so its scope must also be an
 * ElnoviaContext. Every button gets an inline empty lambda, so clicking one changes nothing.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.SmallGhostButton
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

// Row of small ghost buttons: icon only, icon with label, label only; each shown enabled and disabled.
internal class ButtonsButtonExamplesClosure1x9x1x3(private val icon: ThemeKey<String>) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
        // Cast fails with ClassCastException if the row is not also a ElnoviaContext.
        with(row as ElnoviaContext) {
            // The fixed 54 dp width matches the "Large" row's caption, so the button pairs line up
            // in both rows.
            UiText(
                "Small",
                modifier = Modifier.width(54.dp)
            )

            SmallGhostButton(
                icon = icon,
                onClick = {}
            )
            // This is the disabled twin of the button above it, with the same icon, so only the
            // enabled state differs.
            SmallGhostButton(
                icon = icon,
                enabled = false,
                onClick = {}
            )
            // This gap separates the icon-only pair from the icon-with-label pair.
            Spacer(Modifier.width(16.dp))

            SmallGhostButton(
                icon = icon,
                text = "Label",
                onClick = {},
            )

            SmallGhostButton(
                icon = icon,
                text = "Label",
                enabled = false,
                onClick = {},
            )
            Spacer(Modifier.width(16.dp))

            // No icon argument is passed, so this last pair shows text only.
            SmallGhostButton(
                text = "Label",
                onClick = {},
            )

            SmallGhostButton(
                text = "Label",
                enabled = false,
                onClick = {},
            )
        }
    }
}
