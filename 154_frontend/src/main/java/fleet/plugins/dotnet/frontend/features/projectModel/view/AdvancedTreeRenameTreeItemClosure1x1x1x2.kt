/*
 * Validation mapper that ignores the incoming error and returns the error captured at
 * construction, which may itself be null.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.frontend.util.ValidationError

internal class AdvancedTreeRenameTreeItemClosure1x1x1x2(
    private val result: ValidationError?,
) : (ValidationError?) -> ValidationError? {
    override fun invoke(error: ValidationError?): ValidationError? = result
}
