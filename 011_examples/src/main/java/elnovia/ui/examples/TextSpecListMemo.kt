/*
 * Produces the two selectable text specs from the context, default at index 0 and code at index 1;
 * TextSpecLabel tells them apart by comparing against the default.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.text.textSpec
import elnovia.ElnoviaContext

internal object TextSpecListMemo: @Composable (ElnoviaContext) -> List<TextSpec> {
  @Composable override fun invoke(context: ElnoviaContext): List<TextSpec> {
    return listOf(context.textSpec(TextStyleKeys.default), context.textSpec(TextStyleKeys.code))
  }
}
