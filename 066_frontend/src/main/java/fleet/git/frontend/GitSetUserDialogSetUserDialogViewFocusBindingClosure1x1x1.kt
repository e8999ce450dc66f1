/*
 * Reads the focused-binding key from its StateCell through the supplied read scope and returns it.
 */
package fleet.git.frontend

import elnovia.ReadScope
import elnovia.StateCell
import elnovia.read

internal class GitSetUserDialogSetUserDialogViewFocusBindingClosure1x1x1(
    private val focused: StateCell<Int>,
) : (ReadScope) -> Int? {
    override fun invoke(scope: ReadScope): Int? {
        return scope.read(focused)
    }
}
