package fleet.frontend.code.completion.ui

import elnovia.ElnoviaContext
import elnovia.model.Theme
import elnovia.ui.components.editor.CharacterMetrics
import elnovia.ui.components.editor.characterMetrics
import fleet.compose.theme.keys.TextStyleKeys

/**
 * Metrics of the code font at its default size, which no theme or setting has changed.
 */
internal object CompletionListViewFontSizeRatioDefaultMonospacedFontMetricsClosure : (ElnoviaContext) -> CharacterMetrics {
  override fun invoke(context: ElnoviaContext): CharacterMetrics = characterMetrics('|', Theme.Empty[TextStyleKeys.code])
}
