/*
 * Renders a tree item as a single UiText with text fixed at construction. The tree path and item
 * options it receives are not used, and the text is wrapped in a Runtime enter/exit scope pair.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal class DebugViewUiTextItemClosure(
    private val text: String,
) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {
        with(context) {
            Runtime.enterScope(context, 375)
            UiText(text)
            Runtime.exitScope(context)
        }
    }
}
