/*
 * Renders one node of the JSON debug tree: the decoration, which gets the node's path, options,
 * key and value, sits inside a copy action that offers the value's JSON text.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import kotlinx.serialization.json.JsonElement
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.core.boundary

internal class AiCompletionExecutionComponentsJsonElementTreeItemClosure(
  private val value: JsonElement?,
  private val key: String?,
) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override fun invoke(
    scope: ElnoviaContext,
    path: TreePath,
    opts: TreeItemOpts,
  ) {
    // value?.toString() yields the element's JSON text, or null when the node has no value;
    // isCursor ties the action to the cursor.
    scope.withCopyAction("Copy", value?.toString(), opts.isCursor) {
      boundary {
        JsonElementTreeItemDecoration(path, opts, key, value)
      }
    }
  }
}
