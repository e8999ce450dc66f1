package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline

/**
 * Text of one entry of the postline popup: the diagnostic's description on one line, in the text color of the cell.
 */
internal class DaemonPostlinesRenderPostlinePopupItemClosure2x1(
  private val postline: DaemonDiagnosticsPostline,
  private val colors: ItemCellColors,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    UiText(stripHtml(postline.description), color = colors.text, paragraphStyle = ElnoviaParagraphStyle.oneLine)
  }
}
