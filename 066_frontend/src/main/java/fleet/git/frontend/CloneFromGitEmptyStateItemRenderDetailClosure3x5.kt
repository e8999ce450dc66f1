/*
 * Renders the Clone button in a Compose row, reading the shared form state cells through the row's
 * ElnoviaContext. A click does not clone directly: it fires the Confirm trigger, so the action
 * bound to that trigger does the work.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.largePrimaryButtonStyle
import fleet.git.common.GitCancellationToken
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.CommonTrigger
import elnovia.model.components.TextInputData
import elnovia.model.performAction

internal class CloneFromGitEmptyStateItemRenderDetailClosure3x5(private val sourceState: StateCell<TextInputData>, private val locationState: StateCell<TextInputData>, private val cancellationTokenState: StateCell<GitCancellationToken?>, private val locationFailureState: StateCell<String?>, private val sourceFailureState: StateCell<Boolean>) : @Composable (RowScope) -> Unit {
  /**
   * The cast throws if the given RowScope is not also an ElnoviaContext.
   */
  @Composable override fun invoke(scope: RowScope) = with(scope as ElnoviaContext) {
    // Requires non-blank text in both inputs, no running clone and no failure flags, which is
    // stricter than the Confirm action's own hidden check.
    val enabled = read(sourceState).content.isNotBlank() && read(locationState).content.isNotBlank() && read(cancellationTokenState) == null && read(locationFailureState) == null && !read(sourceFailureState)
    val style = largePrimaryButtonStyle()
    Button(label = "Clone", style = style, enabled = enabled, onClick = {
      performAction(actionContext, trigger = CommonTrigger.Confirm)
    })
  }
}
