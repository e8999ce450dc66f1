package fleet.aiCompletion.frontend

import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.presentableName
import fleet.plugins.misc.frontend.settings.renderName
import elnovia.ElnoviaContext

internal class AiCompletionRegisterAiCompletionSettingsClosure1x1x1x1x1x2(
  private val matcher: TextMatching.Matcher,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // The double-bang throws if the key has no presentable name; the matcher highlights matching
    // text.
    context.renderName(IsAiCompletionEnabled.presentableName!!, matcher)
  }
}
