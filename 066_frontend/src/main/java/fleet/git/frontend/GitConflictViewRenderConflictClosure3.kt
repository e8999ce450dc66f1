package fleet.git.frontend

import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.IndeterminateProgress

import elnovia.ElnoviaContext

/**
 * Placeholder shown while the conflict loads: a 2 dp indeterminate progress bar.
 */
internal object GitConflictViewRenderConflictClosure3 : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    context.IndeterminateProgress(2.dp)
  }
}
