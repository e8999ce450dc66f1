/*
 * Names a text spec for the drop-down: "Default" when it equals the theme's default spec, and
 * "Code" for anything else, including a spec that matches neither.
 */
package elnovia.ui.examples

import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.text.textSpec
import elnovia.model.Theme

internal class TextSpecLabel(
  private val theme: Theme
) : (TextSpec) -> String {
  override fun invoke(it: TextSpec): String {
    return if (it == theme.textSpec(TextStyleKeys.default)) "Default" else "Code"
  }
}
