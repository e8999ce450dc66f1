package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.text.TextSpec

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.components.tree.TreeItemOpts

/**
 * Anchor of the value tooltip of a JSON element row: the one-line [informative] form of the value, in
 * the style and colour of its kind, with the speed-search matches of the row marked.
 */
internal class AiCompletionExecutionComponentsJsonElementTreeItemDecorationClosure2x1(
  private val opts: TreeItemOpts,
  private val informative: String,
  private val textStyle: ThemeKey<TextSpec>,
  private val color: Color,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withTooltip: ElnoviaContext) {
    withTooltip.UiText(
      text = buildStringWithMatcher(informative, opts.matcher, baseColor = color),
      textStyle = textStyle,
      trim = Trim.Middle
    )
  }
}
