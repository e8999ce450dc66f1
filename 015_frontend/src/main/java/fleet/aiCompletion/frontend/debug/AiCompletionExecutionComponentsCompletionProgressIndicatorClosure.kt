/*
 * Stateless singleton progress indicator for a completion entry, which draws a spinner in the
 * given context.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Spinner
import elnovia.ElnoviaContext

internal object AiCompletionExecutionComponentsCompletionProgressIndicatorClosure : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Spinner()
  }
}
