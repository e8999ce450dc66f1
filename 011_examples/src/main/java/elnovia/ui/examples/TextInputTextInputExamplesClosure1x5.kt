/*
 * Draws one fixed-width toolbar-like row with a tool background, a regular-thickness border and
 * 4.dp rounded corners. The row holds a ghost button with a left icon and a borderless text input.
 * The input gets a long Lorem ipsum string as its first argument and stretches across the
 * remaining width.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.surface
import fleet.compose.theme.theme

import elnovia.ElnoviaContext
import elnovia.ui.components.borderlessTextInputStyle
import elnovia.ui.components.textInput

internal object TextInputTextInputExamplesClosure1x5 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(example: ElnoviaContext) {
        with(example) {
            // Width is set from the context value, so this row matches the other example rows.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.width(exampleInputDefaultWidth)
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 2.dp)
                    .surface(
                        color = theme.get(ThemeKeys.toolBackground),
                        thickness = Thickness.regular,
                        borderColor = theme.get(ThemeKeys.border),
                        shape = RoundedCornerShape(4.dp)
                    )
            ) {
                // The click handler is empty, so the button only shows its look.
                GhostButton(icon = ThemeKeys.leftIcon, onClick = {})
                Spacer(modifier = Modifier.width(4.dp))
                // weight(1f) lets the input take the width left after the button and the 4.dp
                // spacer. The long string is more than that width can show.
                textInput(
                    "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia deserunt mollit anim id est laborum.",
                    modifier = Modifier.weight(1f),
                    style = borderlessTextInputStyle()
                )
            }
        }
    }
}
