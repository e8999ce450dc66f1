/*
 * Renders an inspector tab inside a column: a checkbox bound to the model's layout-rectangle
 * highlighting flag, then a main-detail view over the layout-node tree whose detail side shows a
 * padded, scrollable column built by UIInspectorLayoutTabClosure1x4x2x1x1 from the given item.
 */
package fleet.frontend.ui.internal.inspector

import elnovia.read
import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.ui.components.MainDetail
import elnovia.ui.components.scroll
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.core.LayoutNode

internal class UIInspectorLayoutTabClosure1x4(
  private val inspectorModel: UIInspectorModel,
  private val treeModel: TreeModel<LayoutNode>,
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(column: ColumnScope) {
    // The receiver scope is also cast to ElnoviaContext below, so any ColumnScope passed in must
    // implement it or the cast throws ClassCastException.
    with(column) {
      // Read once per invoke and passed as checked; changes go through
      // UIInspectorLayoutTabClosure1x4x1 rather than being written here.
      val isHighlightingLayoutRectEnabled = read(inspectorModel.isHighlightingLayoutRectEnabled)

      Checkbox(
        checked = isHighlightingLayoutRectEnabled,
        onCheckedChange = UIInspectorLayoutTabClosure1x4x1(inspectorModel),
        text = "Highlight selected node",
        modifier = Modifier.background(theme[ThemeKeys.toolBackground]).padding(
          horizontal = 8.dp,
          vertical = 8.dp
        )
      )

      (column as ElnoviaContext).MainDetail(
        treeModel = treeModel,
      ) { item, _ ->
        scroll {
          Column(
            modifier = Modifier.padding(
              horizontal = 8.dp,
              vertical = 8.dp,
            ),
            content = UIInspectorLayoutTabClosure1x4x2x1x1(item),
          )
        }
      }
    }
  }
}
