/*
 * Renders the label "Current provider" through renderName in the given context, passing null as
 * its second argument.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import fleet.plugins.misc.frontend.settings.renderName
import elnovia.ElnoviaContext

internal object AiCompletionInvocationViewCompletionInvocationViewClosure1x1x2x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext): Unit = scope.run {
    renderName("Current provider", null)
  }
}
