/*
 * Draws the assistant icon in a slot of a row that is as wide as the gutter's line-number column,
 * with the icon centered in that slot.
 */
package fleet.ai.frontend.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.editor.GutterLayout

internal class InlinePromptPromptInterlineEntityViewClosure1x2x1x1(
    private val gutterLayout: GutterLayout,
) : @Composable (RowScope) -> Unit {
    @Composable override operator fun invoke(row: RowScope) {
        // The RowScope receiver is applied so that the Box is built as a child of the calling row.
        with(row) {
            Box(modifier = Modifier.width(gutterLayout.lineNumberColumnWidth), contentAlignment = Alignment.Center) {
                Icon(IconKeys.Ai.assistant)
            }
        }
    }
}
