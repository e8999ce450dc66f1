/*
 * Provides one shared callback with the (context, path, opts) shape whose invoke reads and changes
 * no state.
 */
package fleet.plugins.devkit.frontend.db

import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

/**
 * does basically nothing
 */
internal object DatabaseViewerEntityCreateRootTreeItemClosure2 : (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
    override fun invoke(context: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {
        // nothing
    }
}
