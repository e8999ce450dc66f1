package fleet.frontend.code.inlineCompletion

import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.CharacterMetrics
import elnovia.ui.components.editor.paragraphCharacterMetrics

internal object InlineCompletionToolbarEstimateDefaultCaretWidthMetricsClosure : (ElnoviaContext) -> CharacterMetrics {
  /**
   * Measures a space character in the code style, so the estimate follows the theme's code font
   * rather than any particular editor's glyphs.
   */
  override fun invoke(memo: ElnoviaContext): CharacterMetrics {
    val theme = memo.theme
    // Metrics of a single space in the code text style, laid out with the one-line paragraph style.
    return memo.paragraphCharacterMetrics(' ', theme.textSpec(TextStyleKeys.code), ElnoviaParagraphStyle.oneLine)
  }
}
