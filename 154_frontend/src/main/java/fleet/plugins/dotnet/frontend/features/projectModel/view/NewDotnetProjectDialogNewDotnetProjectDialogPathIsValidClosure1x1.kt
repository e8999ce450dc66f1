/*
 * Predicate that reports whether the current path field text is a valid path on the filesystem's
 * operating system.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.common.topology.Filesystem

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData

internal class NewDotnetProjectDialogNewDotnetProjectDialogPathIsValidClosure1x1(private val pathModel: StateCell<TextInputData>, private val fs: Filesystem) : (ElnoviaContext) -> Boolean {
    override fun invoke(memo: ElnoviaContext): Boolean {
        // The os of the captured filesystem is passed along, so the check is made for that system
        // and not for the local machine.
        return isValidPath(memo.read(pathModel).content, fs.os)
    }
}
