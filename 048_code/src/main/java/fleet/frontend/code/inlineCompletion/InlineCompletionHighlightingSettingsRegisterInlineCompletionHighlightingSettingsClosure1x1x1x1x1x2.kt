/*
 * Renders the label of the highlighting setting's checkbox as a composable, drawing the key's
 * presentable name with the supplied matcher.
 */
package fleet.frontend.code.inlineCompletion

import androidx.compose.runtime.Composable

import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.getPresentableName
import fleet.plugins.misc.frontend.settings.renderName
import elnovia.ElnoviaContext

internal class InlineCompletionHighlightingSettingsRegisterInlineCompletionHighlightingSettingsClosure1x1x1x1x1x2(
  private val matcher: TextMatching.Matcher,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(checkbox: ElnoviaContext) {
    val presentableName = IsHighlightingEnabled.getPresentableName()
    // The !! throws if the key has no presentable name.
    checkbox.renderName(presentableName!!, matcher)
  }
}
