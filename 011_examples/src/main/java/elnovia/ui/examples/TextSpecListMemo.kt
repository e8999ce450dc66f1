package elnovia.ui.examples

import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.text.textSpec
import elnovia.ElnoviaContext

internal object TextSpecListMemo: (ElnoviaContext) -> List<TextSpec> {
  override fun invoke(context: ElnoviaContext): List<TextSpec> {
    // Only default and code are offered; the label function below depends on this pair.
    return listOf(context.textSpec(TextStyleKeys.default), context.textSpec(TextStyleKeys.code))
  }
}
