/*
 * Draws an indeterminate progress indicator with a 4 dp argument in the given context and holds no
 * state of its own.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.IndeterminateProgress
import elnovia.ElnoviaContext

internal object CloneFromGitEmptyStateItemRenderDetailClosure3x7 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        context.IndeterminateProgress(4.dp)
    }
}
