/*
 * Function object that maps a node entity to its parent entity, or null when there is none.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity

internal object UtilsGetTreeItemClosure : (ProjectModelNodeEntity) -> ProjectModelNodeEntity? {
    override fun invoke(it: ProjectModelNodeEntity): ProjectModelNodeEntity? = it.parent
}
