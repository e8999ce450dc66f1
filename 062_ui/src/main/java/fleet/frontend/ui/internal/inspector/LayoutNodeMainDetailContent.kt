/*
 * Fills the detail pane for a selected layout node with a scroll container whose content is a
 * LayoutNodeScrollContent built for that node, and wraps this in one enterScope/exitScope pair.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.components.scroll
import elnovia.ui.core.LayoutNode

internal object LayoutNodeMainDetailContent : @Composable (ElnoviaContext, LayoutNode, Any?) -> Unit {
    @Composable
    override fun invoke(mainDetail: ElnoviaContext, item: LayoutNode, searchResult: Any?) {
        Runtime.enterScope(mainDetail, 1015)
        mainDetail.scroll(content = Runtime.closure(arrayOf<Any?>(item), LayoutNodeScrollContent(item)) as @Composable (ElnoviaContext) -> Unit)
        Runtime.exitScope(mainDetail)
    }
}
