/*
 * Draws the completion list for one completion session by calling CompletionList within the
 * supplied UI context.
 */
package fleet.frontend.code.completion

import androidx.compose.runtime.Composable

import fleet.frontend.code.completion.ui.CompletionList
import elnovia.ElnoviaContext

internal object CompletionInvocationCompletionExtensionsClosure4x3 : @Composable (ElnoviaContext, CompletionSessionEntity) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, it: CompletionSessionEntity) {
    with(context) { CompletionList(it) }
  }
}
