/*
 * Fills in the name field after the dialog opens, using the filesystem and source directory given
 * when this was built.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.api.FileAddress
import fleet.common.topology.Filesystem

import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData
import elnovia.ui.core.OffshoreContext

// Replaces the name model content with the default project name found in the source directory
internal class NewDotnetProjectDialogNewDotnetProjectDialogClosure1x2(
    private val filesystem: Filesystem,
    private val sourceDirectoryPath: FileAddress,
    private val nameModel: StateCell<TextInputData>,
) : suspend (OffshoreContext) -> Unit {
    override suspend fun invoke(context: OffshoreContext) {
        // Looks for the default name in the filesystem's own view of the source directory's path.
        val name = findDefaultCsProjectName(filesystem.fs, sourceDirectoryPath.path)
        // The update block ignores the old value, so anything already typed in the name field is
        // overwritten.
        nameModel.update { createTextInputData(name) }
    }
}
