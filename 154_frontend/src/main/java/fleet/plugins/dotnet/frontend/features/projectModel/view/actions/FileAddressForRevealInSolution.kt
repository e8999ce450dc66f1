/*
 * Narrows the context files from FleetDataKeys.files to the entries that can be revealed in the
 * solution view, keeping each entry's weight.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.api.startsWith
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import elnovia.model.ActionContext
import elnovia.model.DerivedDataKey
import elnovia.model.FocusDataKey

object FileAddressForRevealInSolution : DerivedDataKey<List<ContextFile>>() {
    // Keeps only file sets that lie entirely inside some shared workspace root.
    override fun getAllWeighted(
        map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>
    ): List<ActionContext.Data<List<ContextFile>>> =
        FleetDataKeys.files.getAllWeighted(map).filter { (files) ->
            SharedWorkspaceRootEntity.all().any { workspaceRoot ->
                files.all { contextFile ->
                    contextFile.fileAddress.startsWith(workspaceRoot.dirAddress)
                }
            }
        }
}
