/*
 * Draws the project type picker bound to the shared type state.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.dropDownList

internal class NewDotnetProjectDialogNewDotnetProjectDialogClosure1x3(private val types: List<Pair<String, String>>, private val typesState: StateCell<Pair<String, String>>) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(withModifier: ElnoviaContext) {
        // The label is built from both parts of the pair, e.g. ("console", "Console App") is shown
        // as "[console] Console App".
        withModifier.dropDownList(types, typesState, labelOf = { "[${it.first}] ${it.second}" })
    }
}
