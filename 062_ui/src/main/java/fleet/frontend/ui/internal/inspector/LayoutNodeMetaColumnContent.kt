/*
 * Shows a layout node's metadata in a column by calling the metadata's own metaView on that
 * column, inside one enterScope/exitScope pair.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope

import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.core.LayoutNodeMeta

internal class LayoutNodeMetaColumnContent(
    private val layoutMeta: LayoutNodeMeta,
) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(column: ColumnScope) {
        Runtime.enterScope(column as ElnoviaContext, 1012)
        // Inside with, metaView resolves against layoutMeta and runs on the column.
        with(layoutMeta) { column.metaView() }
        Runtime.exitScope(column)
    }
}
