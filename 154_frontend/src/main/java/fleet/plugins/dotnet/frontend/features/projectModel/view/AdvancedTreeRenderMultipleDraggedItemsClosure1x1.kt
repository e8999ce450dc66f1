/*
 * Composable row content shown for a drag of several tree items, which is a count label such as "3
 * items" set between fixed horizontal gaps.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem

internal class AdvancedTreeRenderMultipleDraggedItemsClosure1x1(val solutionViewTreeItems: List<SolutionViewTreeItem>) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(receiver: RowScope) {
    // apply runs the children in the row's receiver scope.
    receiver.apply {
      // A 12 dp leading gap and an 8 dp trailing gap frame the label.
      Spacer(Modifier.width(12.dp))
      UiText("${solutionViewTreeItems.size} items")
      Spacer(Modifier.width(8.dp))
    }

  }
}
