/*
 * Shows every split button style as a column of rows, one row per style plus a final row with a
 * long label. Each row comes from the local helper SplitButtonExample, which draws two
 * SplitButtons that share one label and one style. They differ in two ways: the second passes an
 * extra positional false, and its menu opens with a header and a separator before the same three
 * actions. Every onAction callback is empty, so the demo only renders and opens menus.
 */
package elnovia.ui.examples

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import fleet.compose.theme.ai.AiSplitButtonStyle
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.DangerousSplitButtonStyle
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.PositiveSplitButtonStyle
import fleet.compose.theme.components.PrimarySplitButtonStyle
import fleet.compose.theme.components.SecondarySplitButtonStyle
import fleet.compose.theme.components.SplitButton
import fleet.compose.theme.components.WarningSplitButtonStyle

import elnovia.ElnoviaContext

/**
 * Demonstration of Split Buttons with different variants.
 */
internal object ButtonsButtonExamplesClosure1x7 : @Composable (ElnoviaContext) -> Unit {

    @Composable
    override fun invoke(example: ElnoviaContext) {
        // Two split buttons side by side: a plain action menu and one with a header and separator
        @Composable
        fun ElnoviaContext.SplitButtonExample(style: ButtonStyle, text: String = "Action 1") {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The button's own label is text (default "Action 1"), so the menu continues with
                // Action 2 to 4 rather than repeating it.
                SplitButton(
                    text,
                    items = listOf(
                        MenuItem.Action(
                            text = "Action 2",
                            onAction = {}
                        ),
                        MenuItem.Action(
                            text = "Action 3",
                            onAction = {}
                        ),
                        MenuItem.Action(
                            text = "Action 4",
                            onAction = {}
                        ),
                    ),
                    style = style,
                    onAction = {}
                )
                // Label, actions and style match the first button, so the pair isolates the effect
                // of false and of the header and separator items.
                SplitButton(
                    text,
                    false,
                    items = listOf(
                        MenuItem.Header("Header"),
                        MenuItem.Separator,
                        MenuItem.Action(
                            text = "Action 2",
                            onAction = {}
                        ),
                        MenuItem.Action(
                            text = "Action 3",
                            onAction = {}
                        ),
                        MenuItem.Action(
                            text = "Action 4",
                            onAction = {}
                        ),
                    ),
                    style = style,
                    onAction = {}
                )
            }
        }

        // SplitButtonExample is an extension on ElnoviaContext, so it can be called bare only
        // because this lambda's receiver supplies that context.
        example.Column(verticalArrangement = Arrangement.spacedBy(8.dp), fillMaxWidth = false) {
            SplitButtonExample(style = PrimarySplitButtonStyle())
            SplitButtonExample(style = SecondarySplitButtonStyle())
            SplitButtonExample(style = DangerousSplitButtonStyle())
            SplitButtonExample(style = WarningSplitButtonStyle())
            SplitButtonExample(style = PositiveSplitButtonStyle())
            SplitButtonExample(style = AiSplitButtonStyle())
            SplitButtonExample(style = PrimarySplitButtonStyle(), text = " Long long long button text")
        }
    }
}
