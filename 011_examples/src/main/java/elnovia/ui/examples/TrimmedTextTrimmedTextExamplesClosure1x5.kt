package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext

/** The marked region is at the very end, so what is trimmed is the start: the ellipsis comes first. */
internal object TrimmedTextTrimmedTextExamplesClosure1x5 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.UiText(
      text = buildAnnotatedString {
        append("Text whose visible region is its last word, so the ellipsis goes at the start: [")
        pushStringAnnotation("ALWAYS_VISIBLE", "")
        withStyle(SpanStyle(color = Color.Green)) {
          append("ending")
        }
        pop()
      },
      style = TextStyleKeys.Default,
      trim = Trim.CenterVisibleRegion
    )
  }
}
