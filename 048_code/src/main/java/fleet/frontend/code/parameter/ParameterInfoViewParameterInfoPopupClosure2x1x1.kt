/*
 * Draws each parameter-info result as a padded, full-width row and delegates the text to
 * parameterInfoEntry. It acts as the content lambda of the popup's vertical scroll. It holds the
 * filtered list and the popup entity, both captured when it is constructed.
 */
package fleet.frontend.code.parameter

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.protocol.code.parameterInfo.ParameterInfoResult

import elnovia.scope
import elnovia.ui.withModifier

internal class ParameterInfoViewParameterInfoPopupClosure2x1x1(
  private val infos: List<ParameterInfoResult>,
  private val state: ParameterInfoEntity,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(columnScope: ColumnScope) {
    infos.forEach { parameterResultInfo ->
      columnScope.scope(parameterResultInfo) {
        // The highlighted row is tinted only in expanded mode. When collapsed it is the only row,
        // so the plain popup background is used.
        val fillColor = if (parameterResultInfo.isHighlighted && state.showAll) {
          theme[ThemeKeys.backgroundSecondary]
        }
        else {
          theme[ThemeKeys.popupBackground]
        }
        // Background is applied before padding, so the fill also covers the 8 dp and 4 dp insets.
        withModifier(Modifier
                       .background(fillColor)
                       .padding(horizontal = 8.dp, vertical = 4.dp)
                       .fillMaxWidth()) {
          parameterInfoEntry(parameterResultInfo)
        }
      }
    }
  }
}
