/*
 * Placeholder content for an uninitialized repository: a single action button that triggers the
 * GitInit action, labelled "Create Git Repository".
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.frontend.ui.components.actionButton
import fleet.frontend.ui.triggers.GitActionId
import elnovia.ElnoviaContext

internal object GitViewsCommonUninitializedRepositoryPlaceholderClosure1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(defaultTabPlaceholder: ElnoviaContext) {
    defaultTabPlaceholder.actionButton(
      GitActionId.GitInit.id,
      "Create Git Repository"
    )
  }
}
