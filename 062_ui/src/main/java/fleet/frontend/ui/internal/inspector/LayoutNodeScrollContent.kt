/*
 * Builds the scrollable body of the layout-node detail pane as one padded column whose content is
 * LayoutNodeDetailsColumnContent for the same node.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.core.LayoutNode

internal class LayoutNodeScrollContent(
    private val item: LayoutNode,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable
    override fun invoke(scroll: ElnoviaContext) {
        Runtime.enterScope(scroll, 1014)
        // Padding is 8.dp horizontally and 8.dp vertically, so the detail rows sit inset from the
        // scroll edges.
        scroll.Column(Modifier.padding(8.dp, 8.dp), content = Runtime.closure(arrayOf<Any?>(item), LayoutNodeDetailsColumnContent(item)) as @Composable (ColumnScope) -> Unit)
        Runtime.exitScope(scroll)
    }
}
