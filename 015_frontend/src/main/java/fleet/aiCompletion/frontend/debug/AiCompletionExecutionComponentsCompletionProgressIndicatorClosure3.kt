/*
 * Stateless singleton progress indicator variant that draws the errorOutlineWhite icon, with the
 * same composable signature as the other indicator closures.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext

internal object AiCompletionExecutionComponentsCompletionProgressIndicatorClosure3 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Icon(IconKeys.errorOutlineWhite)
  }
}
