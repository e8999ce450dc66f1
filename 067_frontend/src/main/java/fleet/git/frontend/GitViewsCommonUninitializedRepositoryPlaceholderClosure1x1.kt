/*
 * Supplies the placeholder content for an uninitialized repository: a single action button that
 * runs the Git init action.
 */
package fleet.git.frontend

import fleet.frontend.ui.components.actionButton
import fleet.frontend.ui.triggers.GitActionId
import elnovia.ElnoviaContext

internal object GitViewsCommonUninitializedRepositoryPlaceholderClosure1x1 : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    context.actionButton(GitActionId.GitInit.id, "Create Git Repository")
  }
}
