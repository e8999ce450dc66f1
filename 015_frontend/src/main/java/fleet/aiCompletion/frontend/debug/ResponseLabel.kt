/*
 * Draws the semibold "Response" heading inside a row. Because it is a stateless object, one shared
 * instance serves every use.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

internal object ResponseLabel : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      UiText("Response", textStyle = TextStyleKeys.defaultSemiBold)
    }
  }
}
