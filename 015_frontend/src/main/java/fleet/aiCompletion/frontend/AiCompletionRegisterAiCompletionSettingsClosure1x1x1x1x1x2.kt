/*
 * Composable callback that renders the AI completion setting's display name and passes its text
 * matcher to renderName.
 */
package fleet.aiCompletion.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.presentableName
import fleet.plugins.misc.frontend.settings.renderName
import elnovia.ElnoviaContext

internal class AiCompletionRegisterAiCompletionSettingsClosure1x1x1x1x1x2(
  private val matcher: TextMatching.Matcher,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // The !! throws if the setting has no presentable name.
    context.renderName(IsAiCompletionEnabled.presentableName!!, matcher)
  }
}
