/*
 * Draws an indeterminate progress indicator on the given context, with a 2 dp argument. It is a
 * stateless singleton, so every caller shares one instance.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.IndeterminateProgress

import elnovia.ElnoviaContext

internal object GitConflictViewRenderConflictClosure3 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.IndeterminateProgress(2.dp)
  }
}
