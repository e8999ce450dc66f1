/*
 * Predicate that reports whether the current name field text is a valid project name.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData

internal class NewDotnetProjectDialogNewDotnetProjectDialogNameIsValidClosure1x1(private val nameModel: StateCell<TextInputData>) : (ElnoviaContext) -> Boolean {
    override fun invoke(memo: ElnoviaContext): Boolean {
        // Only the text content is checked, as read from nameModel at call time.
        return isValidProjName(memo.read(nameModel).content)
    }
}
