/*
 * Builds the inspector's layout tab in a column: a highlight checkbox whose checked state is read
 * from the inspector model, then a main/detail view of the layout-node tree with
 * LayoutNodeMainDetailContent as the detail side.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.impl.Runtime
import elnovia.ui.components.MainDetail
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.core.LayoutNode

internal class UIInspectorLayoutTabClosure1x4(
    private val inspectorModel: UIInspectorModel,
    private val treeModel: TreeModel<LayoutNode>,
) : (ColumnScope) -> Unit {
    override fun invoke(column: ColumnScope) {
        val isHighlightingEnabled: Boolean = (column as ReadScope).read(inspectorModel.isHighlightingLayoutRectEnabled)
        val modifier = Modifier
            .background((column as ReadScope).theme[ThemeKeys.ToolBackground] as Color)
            .padding(8.dp, 8.dp)
        Runtime.enterScope(column as ElnoviaContext, 1004)
        column.Checkbox(isHighlightingEnabled, UIInspectorLayoutTabClosure1x4x1(inspectorModel), "Highlight selected node", modifier)
        Runtime.exitScope(column)
        Runtime.enterScope(column, 1016)
        // Nothing is captured here: LayoutNodeMainDetailContent is an object with no state and
        // receives the selected node as an argument.
        column.MainDetail(treeModel, detail = Runtime.closure(arrayOf<Any?>(), LayoutNodeMainDetailContent) as Function3<ElnoviaContext, LayoutNode, Any?, Unit>)
        Runtime.exitScope(column)
    }
}
