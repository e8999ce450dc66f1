/*
 * Draws a 4 dp progress bar for one progress, determinate when a fraction is known and
 * indeterminate otherwise.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import fleet.api.BackendProgress
import fleet.compose.theme.components.DeterminateProgress
import fleet.compose.theme.components.IndeterminateProgress

import elnovia.ElnoviaContext

internal class WindowHeaderProgressesPopupClosure1x1x1x1x1x1x2(
  private val progress: BackendProgress,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(scope: ElnoviaContext) {
    val height = 4.dp
    if (progress.fraction != null) {
      // The fraction is scaled by 100, so 0.25 is drawn as 25.
      scope.DeterminateProgress(progress.fraction!!.toFloat() * 100, height = height)
    }
    else {
      scope.IndeterminateProgress(height = height)
    }
  }
}
