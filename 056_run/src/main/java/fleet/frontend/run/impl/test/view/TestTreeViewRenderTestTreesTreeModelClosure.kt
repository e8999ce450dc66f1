package fleet.frontend.run.impl.test.view

import com.jetbrains.rhizomedb.entities
import fleet.common.run.impl.test.TestNodeEntityType
import fleet.util.UID
import elnovia.ReadScope
import elnovia.model.components.TreePath

internal object TestTreeViewRenderTestTreesTreeModelClosure : (ReadScope, TreePath) -> TreePath? {
  override fun invoke(scope: ReadScope, oldPath: TreePath): TreePath? {
    // Maps a path of a replaced node to the path of the node replacing it
    return if (oldPath.key is UID) {
      // Only UID keys can be resolved; if several nodes replace the old one, the first is taken,
      // and none gives null.
      TestNodeEntityType.replacingNode.entities(oldPath.key as UID).firstOrNull()?.toTestTreePath()
    } else {
      null
    }
  }
}
