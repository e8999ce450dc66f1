/*
 * Entry point in ElnoviaContext that puts the text input example rows in a Column.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import elnovia.ElnoviaContext

internal val TextInputExampleScope: @Composable ElnoviaContext.() -> Unit = {
    Column(content = TextInputExampleColumn)
}
