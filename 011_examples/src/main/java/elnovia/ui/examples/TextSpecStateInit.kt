/*
 * Supplies the initial selection, the theme's code spec, so the drop-down starts labelled "Code".
 */
package elnovia.ui.examples

import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.text.textSpec
import elnovia.model.Theme

internal class TextSpecStateInit(
  private val theme: Theme
) : () -> TextSpec {
  override fun invoke(): TextSpec {
    return theme.textSpec(TextStyleKeys.code)
  }
}
