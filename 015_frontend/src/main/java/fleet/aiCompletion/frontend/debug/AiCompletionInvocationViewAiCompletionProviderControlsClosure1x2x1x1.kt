/*
 * Renders the fixed text "Timeout (ms)" through renderName, passing null as its second argument;
 * it holds no state, so one shared object serves every use.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import fleet.plugins.misc.frontend.settings.renderName

import elnovia.ElnoviaContext

internal object AiCompletionInvocationViewAiCompletionProviderControlsClosure1x2x1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(p1: ElnoviaContext) {
    p1.renderName("Timeout (ms)", null)
  }
}
