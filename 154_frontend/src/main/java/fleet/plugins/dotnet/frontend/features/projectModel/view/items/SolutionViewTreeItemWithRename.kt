/*
 * Rename contract in which rename, validateName and afterRename suspend, and each check returns a
 * ValidationError or null.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import fleet.frontend.util.ValidationError

import elnovia.model.ActionContext
import elnovia.model.ThemeKey

interface SolutionViewTreeItemWithRename : SolutionViewTreeItem {
  suspend fun rename(newName: String, context: ActionContext): ValidationError?

  suspend fun afterRename(newName: String, context: ActionContext)
  /**
   * Cancelling does nothing by default. The broken flag and the possibly null name are passed for
   * implementations to inspect.
   */
  fun cancelRename(context: ActionContext, newName: String?, broken: Boolean) {}

  suspend fun validateName(newName: String): ValidationError?

  fun calculateIcon(newName: String): ThemeKey<String>? = null
}
