/*
 * A suspending function object bound to a parent project address and a project dependency item.
 * Given a document, it returns the quick-fix actions produced by
 * MsProjCodeActions.removeProjectReference, passing the path components of the parent project and
 * of the dependency's project address.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.plugins.dotnet.frontend.features.proj.MsProjCodeActions
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewProjectDependencyTreeItem
import fleet.protocol.code.daemon.DaemonApi

internal class ProjectDependencyActionsSolutionViewRemoveProjectDependencyActionClosure1x1x1x1(
    val parentProject: FileAddress,
    val projDep: SolutionViewProjectDependencyTreeItem,
) : suspend (DocumentEntity) -> List<DaemonApi.QuickFixResponseAction> {
    override suspend fun invoke(doc: DocumentEntity): List<DaemonApi.QuickFixResponseAction> {
        return MsProjCodeActions.removeProjectReference(
            doc,
            parentProject.path.components,
            projDep.projectAddress.path.components
        )
    }
}
