/*
 * Stacks the two example rows of text inputs in a column, with an 8 dp spacer between them.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The order of the calls sets the order of the rows from top to bottom.
 */
internal val TextInputExampleColumn: @Composable ColumnScope.() -> Unit = {
    Row(content = TextInputExampleFirstRow)
    Spacer(Modifier.height(8.dp))
    Row(content = TextInputExampleSecondRow)
}
