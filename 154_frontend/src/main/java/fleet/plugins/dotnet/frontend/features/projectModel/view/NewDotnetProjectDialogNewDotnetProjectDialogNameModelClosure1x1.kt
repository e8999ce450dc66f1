/*
 * Supplies the name field's starting value.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal object NewDotnetProjectDialogNewDotnetProjectDialogNameModelClosure1x1 : () -> TextInputData {
    override fun invoke(): TextInputData {
        // The name starts as "Project1" until the source directory scan replaces it.
        return createTextInputData("Project1")
    }
}
