/*
 * Draws an indeterminate progress indicator, 4 dp in size, within the given context.
 */
package fleet.git.frontend

import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.IndeterminateProgress

import elnovia.ElnoviaContext

internal object CloneFromGitEmptyStateItemRenderDetailClosure3x7 : (ElnoviaContext) -> Unit {
  override fun invoke(withModifier: ElnoviaContext) {
    withModifier.IndeterminateProgress(4.dp)
  }
}
