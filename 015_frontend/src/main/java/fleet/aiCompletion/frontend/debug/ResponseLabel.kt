package fleet.aiCompletion.frontend.debug

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

/**
 * Stateless, so a single shared object serves every panel as the response section header.
 */
internal object ResponseLabel : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    with(row) {
      UiText("Response", textStyle = TextStyleKeys.defaultSemiBold)
    }
  }
}
