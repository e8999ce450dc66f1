/*
 * Suspending callback that finds the project-file item for a stored file address through the
 * tree's owner and, when one exists, reveals that item in the solution view and marks it as the
 * selection target.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.api.FileAddress
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.locateInSolutionView
import elnovia.ui.core.OffshoreContext

internal class SolutionViewSolutionViewClosure2x1x1(private val tree: ProjectModelTreeEntity,
                                                    private val fileAddress: FileAddress,
                                                    private val view: SolutionView) : suspend (OffshoreContext) -> Unit {
  override suspend fun invoke(context: OffshoreContext) {
    // If locateProjectFile finds no item for the address, the call returns early, so the view and
    // its selection stay unchanged.
    val itemId = tree.owner.locateProjectFile(fileAddress) ?: return
    // The file is revealed in the tree and selected there.
    locateInSolutionView(view, tree, itemId, selectAsTarget = true)
  }
}
