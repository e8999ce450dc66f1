/*
 * Has the same function type as NodesAsDockerNodeClosure4 but renders nothing for any path or
 * options.
 */
package fleet.docker.frontend.utils

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal object NodesRenderDockerNodesGroupRootClosure2 : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {}
}
