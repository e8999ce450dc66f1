/*
 * Places four second-row text input examples side by side, each through withModifier at
 * exampleInputDefaultWidth, with 16 dp spacers between them.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ui.withModifier

/**
 * Input1 to Input4 appear left to right in call order, and all four share one width constant.
 */
internal val TextInputExampleSecondRow: @Composable RowScope.() -> Unit = {
    withModifier(Modifier.width(exampleInputDefaultWidth), TextInputExampleSecondRowInput1)
    Spacer(Modifier.width(16.dp))
    withModifier(Modifier.width(exampleInputDefaultWidth), TextInputExampleSecondRowInput2)
    Spacer(Modifier.width(16.dp))
    withModifier(Modifier.width(exampleInputDefaultWidth), TextInputExampleSecondRowInput3)
    Spacer(Modifier.width(16.dp))
    withModifier(Modifier.width(exampleInputDefaultWidth), TextInputExampleSecondRowInput4)
}
