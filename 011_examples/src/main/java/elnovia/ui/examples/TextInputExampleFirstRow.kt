package elnovia.ui.examples

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The large inputs: one with an icon and a password input, each at exampleInputDefaultWidth with a
 * 16 dp spacer between.
 */
internal val TextInputExampleFirstRow: @Composable RowScope.() -> Unit = {
    withModifier(Modifier.width(exampleInputDefaultWidth), TextInputExampleIconInput)
    Spacer(Modifier.width(16.dp))
    withModifier(Modifier.width(exampleInputDefaultWidth), TextInputExamplePasswordInput)
}
