package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import ai.grazie.utils.attributes.Attributes

import elnovia.ElnoviaContext
import elnovia.ui.core.boundary
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

/**
 * Renders one task parameter row, labelled by [key]; a null [value] is an attribute the parameters
 * do not hold.
 */
internal class AiCompletionExecutionComponentsTaskParamTreeItemClosure(
  private val value: Attributes.Value?,
  private val key: String,
) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override fun invoke(
    scope: ElnoviaContext,
    path: TreePath,
    opts: TreeItemOpts,
  ) {
    // The copy text is the value as it is displayed, or null when there is no value.
    scope.withCopyAction("Copy", value?.display, opts.isCursor) {
      boundary {
        TaskParamTreeItemDecoration(path, opts, key, value)
      }
    }
  }
}
