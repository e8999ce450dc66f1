/*
 * Places the text example controls and preview in a padded column inside a row.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Padded column holding the text parameter controls and preview. */
internal class TextTextExamplesClosure1x2x1(private val labelWidth: Dp) :
    @Composable (RowScope) -> Unit {

    @Composable override fun invoke(row: RowScope) {
        row.run {
            // The children are spaced 4.dp apart. A new TextExampleColumnContent is created on
            // each composition, taking the label width.
            Column(
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                content = TextExampleColumnContent(labelWidth),
            )
        }
    }
}
