/*
 * Fills a resizable box with a vertically scrolling tree view of the given model, stretched to the
 * full height of the box.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.Modifier
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeView
import elnovia.ui.core.ScrollDirection

internal class EvaluateExpressionViewEvaluateExpressionPopupClosure4x1(
  private val treeModel: TreeModel<Any>
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(resizable: BoxScope) {
    // treeView is called as a BoxScope extension on the box passed in, so the tree is laid out
    // inside that box.
    resizable.treeView(
      treeModel = treeModel,
      scrollDirection = ScrollDirection.VERTICAL,
      modifier = Modifier.fillMaxHeight()
    )
  }
}
