/*
 * Validation mapper that discards any incoming error and returns null, reporting no error.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.frontend.util.ValidationError

internal object AdvancedTreeRenameTreeItemClosure1x1x1x1 : (ValidationError?) -> ValidationError? {
    override fun invoke(error: ValidationError?): ValidationError? = null
}
