/*
 * Supplies a starting error value of null, meaning no validation error.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.frontend.util.ValidationError

object AdvancedTreeRenameTreeItemErrorStateClosure : () -> ValidationError? {
  override fun invoke(): ValidationError? = null
}
