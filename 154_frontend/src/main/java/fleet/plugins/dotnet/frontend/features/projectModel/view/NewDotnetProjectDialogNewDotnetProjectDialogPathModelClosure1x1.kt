package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.api.FileAddress

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal class NewDotnetProjectDialogNewDotnetProjectDialogPathModelClosure1x1(private val sourceDirectoryPath: FileAddress) : () -> TextInputData {
    override fun invoke(): TextInputData {
        // joinToString gives the path as the host's system writes it, e.g. "/a/b".
        return createTextInputData(sourceDirectoryPath.path.joinToString())
    }
}
