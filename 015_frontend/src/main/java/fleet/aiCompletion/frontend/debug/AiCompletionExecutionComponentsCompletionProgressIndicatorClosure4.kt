/*
 * Stateless singleton progress indicator variant that draws the close icon; its signature matches
 * the spinner, checkmark and error variants.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext

internal object AiCompletionExecutionComponentsCompletionProgressIndicatorClosure4 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Icon(IconKeys.close)
  }
}
