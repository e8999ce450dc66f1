/*
 * Shows an evaluation result as a vertically scrolling tree that fills the available height.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.Modifier
import fleet.compose.foundation.onFocusLost
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeView
import elnovia.ui.core.ScrollDirection

internal class DebugConsoleViewRenderEvaluationOutputFnClosure(val treeModel: TreeModel<Any>) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // The focus-lost handler gets the same tree model this view renders.
    context.treeView(
      model = treeModel,
      scrollDirection = ScrollDirection.VERTICAL,
      modifier = Modifier.fillMaxHeight().onFocusLost(DebugConsoleViewRenderEvaluationOutputFnClosure1x1(treeModel))
    )
  }
}
