/*
 * Copies the dialog's input state into focus data under NewDotnetProjectKeys, so later steps can
 * read name, path and type from there.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.compose.foundation.FocusDataContext

import elnovia.StateCell
import elnovia.model.components.TextInputData

/**
 * Writes the current name, path and project type into focus data.
 */
internal class NewDotnetProjectDialogNewDotnetProjectDialogClosure1x4(
    private val nameModel: StateCell<TextInputData>,
    private val pathModel: StateCell<TextInputData>,
    private val typesState: StateCell<Pair<String, String>>,
) : (FocusDataContext) -> Unit {
    override fun invoke(focusData: FocusDataContext) {
        // Only the text content of each input is stored, not the whole TextInputData.
        focusData.put(NewDotnetProjectKeys.name, focusData.read(nameModel).content)
        focusData.put(NewDotnetProjectKeys.path, focusData.read(pathModel).content)
        // Only the first element of the selected pair goes in; the second part, which is just the
        // displayed label, is dropped.
        focusData.put(NewDotnetProjectKeys.type, focusData.read(typesState).first)
    }
}
