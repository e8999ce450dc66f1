/*
 * Draws two equal-width input rows side by side inside a Column. The left row takes its content
 * from TextInputTextInputExamplesClosure1x4x1x1x1. The right row lays out a chevron icon, a 4.dp
 * gap and a disabled text input with the inner style, which fills the rest of the row.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.innerTextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

internal object TextInputTextInputExamplesClosure1x4 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(example: ElnoviaContext) {
        // The context becomes the implicit receiver for every call in this block, including
        // exampleInputDefaultWidth.
        with(example) {
            Column {
                Row {
                    // Both rows get the same width and padding so the two inputs line up. This one
                    // passes its content as an object instead of a trailing lambda.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.width(exampleInputDefaultWidth).padding(horizontal = 4.dp, vertical = 1.dp),
                        content = TextInputTextInputExamplesClosure1x4x1x1x1
                    )


                    // 16.dp gap between the two input rows.
                    Spacer(modifier = Modifier.width(16.dp))


                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.width(exampleInputDefaultWidth).padding(horizontal = 4.dp, vertical = 1.dp)
                    ) {
                        Icon(key = ThemeKeys.chevronRightIcon)

                        Spacer(modifier = Modifier.width(4.dp))

                        // The data is created with enabled = false, so this input is shown
                        // disabled, which the placeholder text below names.
                        val model = textInputModel(state { createTextInputData(enabled = false) })
                        // weight(1f) comes from the Row scope and gives the input whatever width
                        // the icon and the 4.dp spacer leave.
                        textInput(
                            model = model,
                            modifier = Modifier.weight(1f),
                            placeholder = "Disabled inner input",
                            style = innerTextInputStyle()
                        )
                    }
                }
            }
        }
    }
}
