/*
 * Takes a handler scope and a typed string and does nothing with either.
 */
package fleet.git.frontend

import elnovia.ui.events.HandlerScope

internal object GitBranchesPopupGitBranchesMenuClosure :
  (HandlerScope, String) -> Unit {
  override fun invoke(textInputModel: HandlerScope, it: String) {
    // Text input is ignored.
  }
}
