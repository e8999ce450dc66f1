/*
 * Draws the threads panel: a header row with the bold "Threads & Frames" label, then the tree view
 * over the given model. The header's height comes from debugHeaderHeight, and the tree fills the
 * remaining height.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeView

internal class DebugThreadsViewThreadsViewClosure1x4(
  private val treeModel: TreeModel<Any>,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(editorView: ColumnScope) {
    // The cast lets the Box and treeView extension calls below use the scope as an ElnoviaContext.
    // Any other ColumnScope throws ClassCastException.
    editorView as ElnoviaContext
    editorView.Box(modifier = Modifier.height(debugHeaderHeight), alignment = Alignment.CenterStart) {
      UiText("Threads & Frames", modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp), style = TextStyleKeys.defaultSemiBold)
    }
    editorView.treeView(treeModel, modifier = Modifier.fillMaxHeight())
  }

}
