/*
 * Measures the space character in the theme's code text style, laid out with the one-line
 * paragraph style, and returns those character metrics as its composable result.
 */
package fleet.frontend.code.inlineCompletion

import androidx.compose.runtime.Composable

import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.ui.components.editor.CharacterMetrics
import elnovia.ui.components.editor.paragraphCharacterMetrics

internal object InlineCompletionToolbarEstimateDefaultCaretWidthMetricsClosure : @Composable (ElnoviaContext) -> CharacterMetrics {
  @Composable override fun invoke(memo: ElnoviaContext): CharacterMetrics {
    // The cast assumes the context is also a ReadScope, which is needed to read the theme. A
    // context that is not one throws a ClassCastException.
    val textSpec = (memo as ReadScope).theme.textSpec(TextStyleKeys.code)
    val characterMetrics = memo.paragraphCharacterMetrics(
      character = ' ',
      textSpec = textSpec,
      paragraphStyle = ElnoviaParagraphStyle.oneLine
    )
    return characterMetrics
  }
}
